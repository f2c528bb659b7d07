/*
 * Shows a dialog that cannot be cancelled and lists payment methods, one row per comma-separated
 * code in the shared HYCenter value "dalnelix_gppackage_thirdpay_options". The constructor stores
 * the activity, plugin and title and sets up the window. onCreate then builds the title, the close
 * button and the list, and hands the plugin to PayStyleAdapter as the listener for the chosen
 * method.
 */
package com.ralnelia.lohsy.ljsomsh.wyzf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnelia.lohsy.ljsomsh.HYCenter;
import com.ralnelia.lohsy.ljsomsh.R;

public class PaySelectDialog extends Dialog {
    private Activity activity = null;
    private Plugin plugin = null;
    private String title = null;

    public PaySelectDialog(Activity activity, Plugin plugin, String title) {
        super(activity);

        // The window feature must be requested before content is set, and that happens later in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back and outside touches do nothing, so the dialog closes only through the close button
        // or a row tap.
        setCancelable(false);

        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        this.activity = activity;
        this.plugin = plugin;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dalnelix_wyzf_select_pay_style_form);
        TextView dialogTitle = findViewById(R.id.dalnelix_webpay_select_pay_style_form_title);
        dialogTitle.setText(title);
        ImageButton closeButton = findViewById(R.id.dalnelix_webpay_select_pay_style_form_colse_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        HYCenter center = HYCenter.shared();
        String options = center.getValue("dalnelix_gppackage_thirdpay_options");
        // The regex matches a literal comma, so "ali,gp,others" gives three rows. String.split
        // drops trailing empty pieces, but a middle one such as "ali,,gp" stays as an empty code.
        String[] payStyles = options.split("\\,");
        // The dialog itself is passed so the adapter can dismiss it when a row is tapped.
        PayStyleAdapter adapter = new PayStyleAdapter(activity.getApplicationContext(), payStyles, plugin, this);
        ListView payStyleForm = findViewById(R.id.dalnelix_webpay_select_pay_style_form_content_listview);
        payStyleForm.setAdapter(adapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
