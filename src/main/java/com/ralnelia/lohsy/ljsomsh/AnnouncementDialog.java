/*
 * Builds the announcement dialog from the header title, a comma-separated list of item titles, and
 * one content string per item index. onCreate pairs titles with contents by index, shows the first
 * content, and hands both lists to AnnouncementAdapter, which shows formatted content through
 * formatContent when a title is tapped. The close button re-enables the floating window through
 * HYCenter before dismissing. formatContent splits content on the =+= separator and renders
 * URL-like parts as links and the rest as bold text.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Arrays;

/**
 * Shows announcement titles in a list and the selected entry's content beside it. All text comes
 * from HYCenter values whose keys start with "dalnelix_announcement_".
 */
public class AnnouncementDialog extends Dialog {

    /**
     * Kept for the close handler and as the adapter's context.
     */
    private Activity activity;

    public AnnouncementDialog(@NonNull Activity context) {
        super(context, R.style.dalnelix_style_update_tipDialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalnelix_announcement_tip_layout);
        //关闭按钮点击事件
        Button closeBtn = findViewById(R.id.dalnelix_id_announcement_form_header_close_button);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HYCenter center = HYCenter.shared();
                center.enableFloatWindowToShow(activity);
                AnnouncementDialog.this.dismiss();
            }
        });

        HYCenter center = HYCenter.shared();
        //title
        String title = center.getValue("dalnelix_announcement_title");
        //标题
        TextView headerTextView = findViewById(R.id.dalnelix_id_announcement_form_headr_title_textview);
        headerTextView.setText(title);

        //条目 itemsStr= title1,title2,title3......
        String itemsStr = center.getValue("dalnelix_announcement_items");
        // When no item list is set, the fixed list a,b,c,d gives four titles.
        itemsStr = itemsStr == null ? "a,b,c,d" : itemsStr;
        // The escaped comma splits like a plain comma; e.g. "News,Event" gives two titles at
        // indexes 0 and 1.
        String[] items = itemsStr.split("\\,");
        //公告内容 contentStrs = content1,content2,content3
        String[] contentStrs = new String[items.length];
        // Content keys are numbered from 0 to match title positions, so the second title reads
        // dalnelix_announcement_content_1.
        for (int i = 0; i < items.length; i++) {
            String content = center.getValue("dalnelix_announcement_content_" + i);
            // A missing content gets a fixed text with the index appended, so every title has a
            // non-null entry.
            content = content == null ? "公告内容 " + i : content;
            contentStrs[i] = content;
        }

        TextView contentTextView = findViewById(R.id.dalnelix_id_announcement_content_texview);
        if (contentStrs.length > 0) {
            // The first content is set as plain text; formatting through formatContent only
            // happens in the adapter's click handler.
            contentTextView.setText(contentStrs[0]);
        }

        ListView listView = findViewById(R.id.dalnelix_id_announcement_content_items_listview);

        AnnouncementAdapter adapter = new AnnouncementAdapter(activity, listView, contentTextView, Arrays.asList(items), Arrays.asList(contentStrs));
        listView.setAdapter(adapter);

        //设置为顶部
        TextView headerView = findViewById(R.id.dalnelix_id_announcement_form_headr_title_textview);
        // Looks up the same header view again and raises it above its siblings in drawing order.
        headerView.bringToFront();
    }

    /**
     * Returns null for null or empty input, otherwise Spanned text parsed from HTML built part by
     * part; e.g. "Hello=+=Bye" becomes <b>Hello</b><b>Bye</b>.
     */
    public static Spanned formatContent(String contentStr) {

        if (contentStr == null || contentStr.length() == 0) {
            return null;
        }
        StringBuilder getContentString = new StringBuilder();
        // The + is escaped, so the separator is the literal three characters =+=.
        String[] parts = contentStr.split("=\\+=");
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            // A part beginning with http or www becomes a link whose target and visible text are
            // both the part itself.
            if (p.startsWith("http") || p.startsWith("www")) {
                getContentString.append("<a href=\"");
                getContentString.append(p);
                getContentString.append("\"");
                getContentString.append(">");
                getContentString.append(p);
                getContentString.append("</a>");
            } else {
                getContentString.append("<b>");
                getContentString.append(p);
                getContentString.append("</b>");
            }
        }

        String contentString = getContentString.toString();
        HYLog.info("getContentString = " + contentString);
        if (contentString != null && contentString.length() > 0) {
            return Html.fromHtml(contentString);
        } else {
            return null;
        }
    }

}
