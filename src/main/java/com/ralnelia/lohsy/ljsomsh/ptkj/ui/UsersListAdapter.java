/*
 * Reads users from the Plugin singleton on every call and keeps no list of its own, so getCount
 * and getItem reflect the plugin's users at call time, and a redraw needs notifyDataSetChanged.
 * getView reuses convertView when one is given and inflates the item layout otherwise.
 */
package com.ralnelia.lohsy.ljsomsh.ptkj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.CommonUtil;
import com.ralnelia.lohsy.ljsomsh.HYUser;
import com.ralnelia.lohsy.ljsomsh.R;
import com.ralnelia.lohsy.ljsomsh.api.Plugin;

/**
 * Lists the stored users of the plugin, newest first, in the same item layout as AuthListAdapter.
 */
public class UsersListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        return Plugin.getInstance().getUserCount();
    }

    @Override
    public Object getItem(int position) {
        return Plugin.getInstance().getUserAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so they shift when the plugin's user list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        Context context = parent.getContext();

        if(itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.dalnelix_form_talist_item, parent, false);
        }

        // Position 0 gets the color named line_odd and position 1 gets line_even, alternating from
        // there. Both branches set a color, so a recycled view never keeps its old stripe.
        if ((position % 2) == 0) {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_odd"));
        } else {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_even"));
        }

        HYUser user = (HYUser) getItem(position);

        TextView txt = (TextView) itemView.findViewById(R.id.dalnelix_tv_text);
        txt.setText(CommonUtil.getAccountDisplayName(context, user));
        txt.setTextColor(CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr3"));
        ImageView gt = (ImageView) itemView.findViewById(R.id.dalnelix_iv_gt);
        gt.setImageResource(R.drawable.dalnelix_platform_gt2);

        return itemView;
    }
}
