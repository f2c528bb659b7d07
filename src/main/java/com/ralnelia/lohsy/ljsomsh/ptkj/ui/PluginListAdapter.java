/*
 * Lists the plugins registered in the shared HYCenter, one row each, reading the center on every
 * call. Each position is mapped to a plugin through the id at that index of getPluginIds(). Rows
 * alternate background colours and show only a text line built from the plugin's name and two
 * version strings.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.HYPlugin;
import com.ralnelia.lohsy.ljsomsh.R;

public class PluginListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        HYCenter center = HYCenter.shared();
        return center.getPluginsCount();
    }

    @Override
    public Object getItem(int position) {
        HYCenter center = HYCenter.shared();
        // The position indexes the plugin id array, which must cover getCount() positions.
        return  center.getPlugin(center.getPluginIds()[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        Context context = parent.getContext();

        if(itemView == null) {
            // This uses the about-item layout, which has a text view only; no icon or arrow is
            // set.
            itemView = LayoutInflater.from(context).inflate(R.layout.dalnelix_form_about_item, parent, false);
        }

        if ((position % 2) == 0) {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_odd"));
        } else {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_even"));
        }

        HYCenter center = HYCenter.shared();
        HYPlugin plugin =  center.getPlugin(center.getPluginIds()[position]);

        TextView titleView = (TextView) itemView.findViewById(R.id.dalnelix_tv_text);

        String name = plugin.pluginName();
        String version = plugin.pluginVersion();
        String inversion = plugin.pluginInVersion();
        // For example, name "core", version "1.2" and inner version "34" give "core 1.2/34". A
        // null part is printed as "null" by string concatenation.
        String title = name+" "+version+"/"+inversion;
        titleView.setText(title);

        return itemView;
    }
}
