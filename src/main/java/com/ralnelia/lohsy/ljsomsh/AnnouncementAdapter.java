/*
 * Backs a ListView of announcement title buttons; a tap shows the matching content in a separate
 * TextView and moves the highlight. getView binds each row's button with its position as a tag and
 * this adapter as the click listener. onClick reads that tag back, formats the content at the same
 * index through AnnouncementDialog.formatContent, and calls highlightItem. selectedIndex is the
 * shared selection state: highlightItem restyles the attached rows, and getView restyles rows as
 * they are attached or recycled. Titles and contents are matched by index, so contents needs at
 * least as many entries as titles.
 */
package com.ralnelia.lohsy.ljsomsh;

import android.content.Context;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class AnnouncementAdapter extends BaseAdapter implements View.OnClickListener {
    private List<String> titles;
    private List<String> contents;
    private SparseArray<Button> buttons = new SparseArray<Button>();
    /**
     * Defaults to 0, so the first row appears selected until a click changes it.
     */
    private int selectedIndex;
    private Context context;
    private TextView contentView;
    private ListView listView;

    /**
     * keys supply the row titles and values the contents at the same indexes; both lists are kept
     * by reference.
     */
    public AnnouncementAdapter(Context ctx, ListView listView, TextView contentView, List<String> keys, List<String> values) {
        this.context = ctx;
        this.contentView = contentView;
        this.titles = keys;
        this.contents = values;
        this.listView = listView;
    }

    /**
     * Walks the attached list children, which start at the first visible position. Rows attached
     * later take the selection from selectedIndex in getView.
     */
    private void highlightItem(int configIndex) {
        //根据选中的item 标记选中的
        selectedIndex = configIndex;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            Button button = view.findViewById(R.id.announcement_content_button_id);
            // Child i shows adapter position getFirstVisiblePosition() + i; e.g. with first
            // visible 3 and configIndex 5, only child 2 gets the selected background.
            if (listView.getFirstVisiblePosition() + i != configIndex)
                button.setBackgroundResource(R.drawable.dalnelix_announcement_form_content_normal_item_bg);
            else
                button.setBackgroundResource(R.drawable.dalnelix_announcement_form_content_selected_item_bg);
        }
    }

    @Override
    public int getCount() {
        // A null titles list yields an empty list rather than an exception.
        return titles == null? 0 : titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles == null ? null : titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Falls back to the parent's context when none was passed in.
        if (context == null)
            context = parent.getContext();

        // Rows are recycled, so text, tag, listener and background are reset below on every call,
        // not only on new rows.
        if (convertView == null) {
            LayoutInflater inflate = LayoutInflater.from(parent.getContext());
            convertView = inflate.inflate(R.layout.dalnelix_announcement_content_listview_cell, null);
        }
        String key = titles.get(position);
        Button button = convertView.findViewById(R.id.announcement_content_button_id);
        button.setText(key);
        // Keyed by a resource id so the position stays attached to the button and onClick can map
        // a tap back to its row.
        button.setTag(R.id.dalnelix_announcement_content_listview_cell_button_id, position);
        button.setOnClickListener(this);

        //默认设置第一条目为选中状态
        if (position == selectedIndex) {
            button.setBackgroundResource(R.drawable.dalnelix_announcement_form_content_selected_item_bg);
        } else {
            button.setBackgroundResource(R.drawable.dalnelix_announcement_form_content_normal_item_bg);
        }

        buttons.put(position, button);
        return convertView;
    }

    @Override
    public void onClick(View v) {

        // Without a content view a tap changes neither the text nor the highlight.
        if (contentView == null) {
            return;
        }

        if (v.getId() == R.id.announcement_content_button_id) {

            // The tag was stored as an Integer in getView; parsing its string form recovers the
            // row index.
            int position = Integer.parseInt(v.getTag(R.id.dalnelix_announcement_content_listview_cell_button_id).toString());

            // A null contents list gives null, formatContent turns that into null, and the current
            // text is left unchanged.
            String valueString = contents != null ? contents.get(position) : null;
            Spanned span = AnnouncementDialog.formatContent(valueString);

            if(span != null) {
                contentView.setText(span);
            }

            //根据选中的item 标记选中的
            highlightItem(position);
        }
    }
}
