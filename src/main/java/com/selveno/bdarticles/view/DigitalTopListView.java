/*
 * Shows up to five fixed rows, each with a picture and a title, filled from a JSON array; tapping
 * a row opens that row's link. setData walks the array in order, loading item n into the n-th
 * picture and title and appending its link to links. onClick maps each row container to the link
 * with the same index, so tapping a row whose item never arrived does nothing.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.selveno.bdarticles.R;

import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import image.ImageUtils;

/**
 * Acts as the click listener for all five row containers.
 */
public class DigitalTopListView extends FrameLayout implements View.OnClickListener {

    public ImageView picture1;
    public ImageView picture2;
    public ImageView picture3;
    public ImageView picture4;
    public ImageView picture5;
    public TextView title1;
    public TextView title2;
    public TextView title3;
    public TextView title4;
    public TextView title5;
    public LinearLayout itemContainer1;
    public LinearLayout itemContainer2;
    public LinearLayout itemContainer3;
    public LinearLayout itemContainer4;
    public LinearLayout itemContainer5;

    /**
     * Links in row order: index 0 belongs to itemContainer1 and so on. setData appends to this
     * list.
     */
    public List<String> links = new ArrayList<>();

    public DigitalTopListView(Context context) {
        super(context);
        initViews();
    }

    public DigitalTopListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DigitalTopListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews(){
        // Attaching to this frame makes the inflated layout its child, so the findViewById calls
        // below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.digital_top_list,this,true);
        picture1 = findViewById(R.id.pic1);
        picture2 = findViewById(R.id.pic2);
        picture3 = findViewById(R.id.pic3);
        picture4 = findViewById(R.id.pic4);
        picture5 = findViewById(R.id.pic5);
        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);
        title3 = findViewById(R.id.title3);
        title4 = findViewById(R.id.title4);
        title5 = findViewById(R.id.title5);
        itemContainer1 = findViewById(R.id.list1);
        itemContainer2 = findViewById(R.id.list2);
        itemContainer3 = findViewById(R.id.list3);
        itemContainer4 = findViewById(R.id.list4);
        itemContainer5 = findViewById(R.id.list5);
        itemContainer1.setOnClickListener(this);
        itemContainer2.setOnClickListener(this);
        itemContainer3.setOnClickListener(this);
        itemContainer4.setOnClickListener(this);
        itemContainer5.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the list size first; e.g. with a three-item array links has size 3,
        // and tapping row 4 or 5 is ignored.
        if (v == itemContainer1) {
            if (links.size() > 0) {
                AppRouter.openUrl(links.get(0), getContext());
            }
        } else if (v == itemContainer2) {
             if (links.size() > 1) {
                 AppRouter.openUrl(links.get(1), getContext());
             }
        } else if (v == itemContainer3) {
            if (links.size() > 2) {
                AppRouter.openUrl(links.get(2), getContext());
            }
        } else if (v == itemContainer4) {
            if (links.size() > 3) {
                AppRouter.openUrl(links.get(3), getContext());
            }
        } else if (v == itemContainer5) {
            if (links.size() > 4) {
                AppRouter.openUrl(links.get(4), getContext());
            }
        }
    }

    public void setData(String jsonList){
        try {
            // Each item must have the string fields pic, text and link.
            JSONArray articles = new JSONArray(jsonList);
            // i starts at 1 so that it matches the row numbers; items beyond the fifth match no
            // branch and are skipped.
            for (int i = 1; i < articles.length() + 1; i++) {
                JSONObject item = articles.getJSONObject(i - 1);
                String pic = item.getString("pic");
                String title = item.getString("text");
                String link= item.getString("link");
                new StringBuilder().append("setData: ").append(title);
                if (i == 1) {
                    ImageUtils.load(getContext(), pic, picture1);
                    title1.setText(title);
                    links.add(link);
                } else if (i == 2) {
                    ImageUtils.load(getContext(),pic,picture2);
                    title2.setText(title);
                    links.add(link);
                } else if (i == 3) {
                    ImageUtils.load(getContext(),pic,picture3);
                    title3.setText(title);
                    links.add(link);
                } else if (i == 4) {
                    ImageUtils.load(getContext(),pic,picture4);
                    title4.setText(title);
                    links.add(link);
                } else if (i == 5) {
                    ImageUtils.load(getContext(),pic,picture5);
                    title5.setText(title);
                    links.add(link);
                }
            }
        } catch (Exception ignore) {}
    }
}
