/*
 * Displays a list of CommendUserItem users taken from one Element, with an optional title row. The
 * constructor inflates the layout and reads display options from the element's JSON config. Only
 * then does it call initViews, which depends on those fields to set up the title row, the list
 * direction and the adapter. toggleFollow flips the follow flag on matching items in the element's
 * data and redraws the adapter, while setData replaces that data.
 */
package com.selveno.bdprofile.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdprofile.R;
import com.selveno.bdprofile.adapter.CommendAdapter;
import com.selveno.bdprofile.entity.CommendUserItem;
import com.selveno.bdviews.image.BaseImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import image.ImageLoader;

public class UserCommendView extends FrameLayout {
    public final Element element;
    public final Context context;
    public CommendAdapter adapter;
    public boolean showTitle;
    public String title;
    /**
     * 1 selects a horizontal list and any other value a vertical one. It is also handed to the
     * adapter.
     */
    public int style;
    public int titleStyle = 0;
    public String icon;
    /**
     * Stays 0 unless assigned from outside. toggleFollow drops calls whose timestamp is older than
     * this value.
     */
    public long lastUpdate = 0;

    public UserCommendView(Context context, Element element) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.element_user_commend_view, this);
        // The element's own title is the fallback, and a "title" key in the config overrides it.
        title = element.getTitle();
        this.element = element;
        // show_title and style are read with getInt. If either is missing or not a number, the
        // JSONException skips every key read after it, and those fields keep their defaults, for
        // example style 0 and titleStyle 0.
        try {
            JSONObject object = new JSONObject(element.getConfig());
            // Only the value 1 enables the title row; 0 or any other number hides it.
            showTitle = object.getInt("show_title") == 1;
            style = object.getInt("style");
            if (object.has("titlestyle")) {
                titleStyle = object.getInt("titlestyle");
            }
            if (object.has("title")) {
                title = object.getString("title");
            }
            if (object.has("icon")) {
                icon = object.getString("icon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        initViews();
    }

    public final void initViews() {
        // This local shadows the title field, so the text set below comes from this.title.
        TextView title = findViewById(R.id.title);
        BaseImageView titleImage = findViewById(R.id.title_img);

        TextView more = findViewById(R.id.more);
        RelativeLayout titleContainer = findViewById(R.id.title_container);
        if (showTitle) {
            titleContainer.setVisibility(VISIBLE);
            // Title style 0 shows text, anything else shows the icon image
            if (titleStyle == 0) {

                titleImage.setVisibility(GONE);
                title.setVisibility(VISIBLE);
                title.setText(this.title);
            } else {
                titleImage.setVisibility(VISIBLE);
                title.setVisibility(GONE);
                ImageLoader.loadImage(context, icon, titleImage);
            }
        } else {
            titleContainer.setVisibility(GONE);
        }
        // The "more" view is hidden in every configuration.
        more.setVisibility(GONE);

        RecyclerView list = findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        LinearLayout.LayoutParams layoutParams;
        if (style == 1) {
            // Horizontal: each row's width wraps its content and the list's height fills the
            // parent; the vertical case below is the reverse.
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        adapter = new CommendAdapter(context, style, true);
        list.setLayoutParams(layoutParams);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    // Flips the follow state of the matching user unless the change is older than the last update
    public void toggleFollow(String userId, long timeStamp) {
        // A timestamp equal to lastUpdate is still applied; only strictly older ones are dropped.
        // The call is also dropped when the element has no data.
        if (lastUpdate>timeStamp||element.getData()==null){
            return;
        }
        for (Object item :
                element.getData()) {
            if (item instanceof CommendUserItem) {
                CommendUserItem commendUserItem = ((CommendUserItem) item);
                if (commendUserItem.getId().equals(userId)) {
                    // Treats follow as 0 or 1, so 0 becomes 1 and 1 becomes 0. Every item with
                    // this id is flipped, and entries of other types are skipped.
                    commendUserItem.setFollow(1 - commendUserItem.getFollow());
                }
            }
        }
        // Refreshes the whole list because the changed positions are not tracked.
        adapter.notifyDataSetChanged();
    }

    public int getElementType() {
        return element.getElementid();
    }

    public void setData(List<CommendUserItem> users) {
        // Replaces the list that toggleFollow walks; the adapter is not notified here.
        element.setData(users);
    }
}
