/*
 * Builds a fixed two-row settings menu. Rows carry no data objects, so callers work from the
 * position alone. Each row gets an alternating background, a title from one of two string
 * resources chosen by position, the same icon, and an arrow.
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
import com.ralnelia.lohsy.ljsomsh.R;

public class SettingListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        // The count is fixed at two, matching switch cases 0 and 1 in getView.
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same empty string, so an item carries no meaning beyond its
        // position.
        return "";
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
            itemView = LayoutInflater.from(context).inflate(R.layout.dalnelix_form_setting_item, parent, false);
        }

        if ((position % 2) == 0) {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_odd"));
        } else {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_even"));
        }

        String title = "";
        // Position 0 shows resource "…_i0" and position 1 shows "…_i4"; any other position would
        // leave the title empty.
        switch (position) {
            case 0: title = CommonUtil.getStringRes(context, "dalnelix_str_settingt_form_i0"); break;
            case 1: title = CommonUtil.getStringRes(context, "dalnelix_str_settingt_form_i4"); break;
            default: break;
        }

        TextView txt = (TextView) itemView.findViewById(R.id.dalnelix_tv_text);
        txt.setText(title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.dalnelix_iv_icon);
        ImageView gt = (ImageView) itemView.findViewById(R.id.dalnelix_iv_gt);
        // Both rows share this icon; only the title tells them apart.
        imageView.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_platform_r1"));
        gt.setImageResource(CommonUtil.getDrawableId(context, "dalnelix_platform_gt2"));
        txt.setTextColor(CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr3"));

        return itemView;
    }
}
