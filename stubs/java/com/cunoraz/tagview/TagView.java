/*
 * Tags are stacked one per row in a vertical LinearLayout here, unlike the TagView library, which
 * wraps them side by side. Tapping anywhere on a deletable tag fires the delete listener.
 */
package com.cunoraz.tagview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement for the TagView library (not served): shows the tags one under
 * another; tapping a deletable tag asks the delete listener, which removes it with remove().
 */
public class TagView extends LinearLayout {
    public interface OnTagDeleteListener {
        void onTagDeleted(TagView view, Tag tag, int position);
    }

    private final List<Tag> tags = new ArrayList<>();
    private OnTagDeleteListener deleteListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setOnTagDeleteListener(OnTagDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void addTag(final Tag tag) {
        tags.add(tag);
        TextView view = new TextView(getContext());
        view.setText(tag.isDeletable ? tag.text + "  \u2715" : tag.text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.tagTextSize);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
        if (tag.background != null) {
            view.setBackground(tag.background);
        } else {
            view.setBackgroundColor(tag.layoutColor);
        }
        if (tag.isDeletable) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onTagDeleted(TagView.this, tag, tags.indexOf(tag));
                    }
                }
            });
        }
        addView(view);
    }

    public void remove(int position) {
        tags.remove(position);
        removeViewAt(position);
    }
}
