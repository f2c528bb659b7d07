/*
 * Feeds payment-method codes into a ListView as image buttons and turns a tap into the matching
 * PayStyleListener callback. getView tags each button with its code and picks its background
 * through getButtonBackground. onClick reads that tag back, dismisses the owning dialog and then
 * dispatches. Codes it does not know show the gp background and reach onDefault.
 */
package com.ralnelia.lohsy.ljsomsh.wyzf;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.ralnelia.lohsy.ljsomsh.HYConstants;
import com.ralnelia.lohsy.ljsomsh.HYLog;
import com.ralnelia.lohsy.ljsomsh.R;

public class PayStyleAdapter extends BaseAdapter implements View.OnClickListener, HYConstants {

    private String[] payStyles = null;
    private PayStyleListener listener = null;
    private Context context = null;
    private Dialog dialog = null;

    /**
     * context may be null here, because getView falls back to the parent's context.
     */
    public PayStyleAdapter(Context context, String[] styles, PayStyleListener l, Dialog dialog) {
        super();
        this.context = context;
        payStyles = styles;
        listener = l;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null array shows an empty list instead of failing.
        return payStyles == null ? 0 : payStyles.length;
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return payStyles[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.context == null) {
            this.context = parent.getContext();
        }
        // A recycled row is reused as is, so the background, tag and listener must be set again
        // below for every position, or the row would keep the code of the position it last showed.
        View listviewCell = convertView;
        if (listviewCell == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            listviewCell = inflater.inflate(R.layout.dalnelix_wyzf_select_pay_style_listview_cell, null);
        }
        // payStyle must be non-null, since both switches on it below dereference the string.
        String payStyle = payStyles[position];
        ImageButton btn = (ImageButton) listviewCell.findViewById(R.id.dalnelix_webpay_select_pay_style_listview_cell_btn);

        btn.setBackgroundResource(getButtonBackground(payStyle));
        // The tag is the only link between a row and its code and is read back in onClick.
        btn.setTag(payStyle);
        HYLog.info("dalnelix:SelectPaySytleListViewAdapter.getView : " + payStyle);
        btn.setOnClickListener(this);
        return listviewCell;
    }

    /**
     * "gp", "gpextra" and any unlisted code, including an empty string, all share the gp drawable.
     * For example, "gpextra" and "xyz" look the same as "gp".
     */
    public static int getButtonBackground(String payStyle) {
        switch (payStyle) {
            case "ali":
                return R.drawable.dalnelix_wyzf_select_pay_style_ali_btn_bg;
            case "mycard":
                return R.drawable.dalnelix_wyzf_select_pay_style_mycard_btn_bg;
            case "mol":
                return R.drawable.dalnelix_wyzf_select_pay_style_mol_btn_bg;
            case "paypal":
                return R.drawable.dalnelix_wyzf_select_pay_style_paypal_btn_bg;
            case "gp":
                return R.drawable.dalnelix_wyzf_select_pay_style_gp_btn_bg;
            case "paymentwall":
                return R.drawable.dalnelix_wyzf_select_pay_style_paymentwall_btn_bg;
            case "gpextra":
                return R.drawable.dalnelix_wyzf_select_pay_style_gp_btn_bg;
            case "others":
                return R.drawable.dalnelix_wyzf_select_pay_style_others_btn_bg;
        }
        return R.drawable.dalnelix_wyzf_select_pay_style_gp_btn_bg;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener check, so it closes even when no listener is
        // set.
        if (dialog != null) {
            dialog.dismiss();
        }
        PayStyleListener l = listener;
        if (listener == null) {
            HYLog.info("dalnelix:select pay style adapterListener 为空");
            return;
        }

        // The code comes from the tag set in getView. For example, "paypal" calls onPayPal,
        // "gpextra" calls onGpExtra, and an empty or unknown code calls onDefault.
        String payStyle = (String) v.getTag();
        switch (payStyle) {
            case "mycard":
                l.onMyCard();
                break;
            case "ali":
                l.onAlipay();
                break;
            case "mol":
                l.onMol();
                break;
            case "paypal":
                l.onPayPal();
                break;
            case "paymentwall":
                l.onPaymentWall();
                break;
            case "gp":
                l.onGooglePlay();
                break;
            case "gpextra":
                l.onGpExtra();
                break;
            case "others":
                l.onOthers();
                break;
            default:
                l.onDefault();
                break;
        }

    }

    /**
     * Each code that onClick recognizes has one callback, and every other code goes to onDefault.
     */
    public interface PayStyleListener {
        public void onMyCard();

        public void onAlipay();

        public void onMol();

        public void onPayPal();

        public void onGooglePlay();

        public void onGpExtra();

        public void onOthers();

        public void onPaymentWall();

        public void onDefault();
    }
}
