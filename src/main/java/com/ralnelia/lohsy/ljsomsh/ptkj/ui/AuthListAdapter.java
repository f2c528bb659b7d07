/*
 * Binds the authentication entries held by the shared HYCenter to list rows. Every call reads the
 * center again, so the list shows its state at the moment each row is drawn. Each position is
 * turned into an entry by taking the id at that index of getAuthIds() and looking it up. A row
 * shows the entry's title and small icon on an alternating background, with a fixed arrow image;
 * the adapter keeps no state of its own.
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
import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.MOAuth;
import com.ralnelia.lohsy.ljsomsh.R;

public class AuthListAdapter extends BaseAdapter {
    @Override
    public int getCount() {
        HYCenter center = HYCenter.shared();
        return center.getAuthsCount();
    }

    @Override
    public Object getItem(int position) {
        HYCenter center = HYCenter.shared();
        // The position indexes the id array, not the entries directly. The array therefore needs
        // at least getCount() ids, or this lookup throws ArrayIndexOutOfBoundsException.
        return  center.getAuth(center.getAuthIds()[position]);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry if the center's order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        Context context = parent.getContext();

        // A recycled convertView is reused as is. Otherwise the row is inflated against the parent
        // with attachToRoot false, so the layout's params resolve but the ListView still adds the
        // row itself.
        if(itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.dalnelix_form_talist_item, parent, false);
        }

        if ((position % 2) == 0) {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_odd"));
        } else {
            itemView.setBackgroundColor(CommonUtil.getColorRes(context, "dalnelix_platform_color_line_even"));
        }

        HYCenter center = HYCenter.shared();
        MOAuth auth =  center.getAuth(center.getAuthIds()[position]);

        // The entry supplies a string resource name, which CommonUtil resolves to text in this
        // context.
        String title = CommonUtil.getStringRes(context, auth.getTitleResource());

        TextView txt = (TextView) itemView.findViewById(R.id.dalnelix_tv_text);
        txt.setText(title);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.dalnelix_iv_icon);
        ImageView gt = (ImageView) itemView.findViewById(R.id.dalnelix_iv_gt);
        imageView.setImageResource(CommonUtil.getDrawableId(context, auth.getIconName(MOAuth.SIZE.SMALL)));
        // The arrow comes from the compiled R id here, while the other images and colours are
        // looked up by name at run time.
        gt.setImageResource(R.drawable.dalnelix_platform_gt2);
        txt.setTextColor(CommonUtil.getColorRes(context, "dalnelix_view_list_item_name_cr3"));

        return itemView;
    }
}
