/*
 * Shows a titled vertical list of recommended articles for one content item. createView inflates
 * the layout, sets the title and the "more" link, and attaches an adapter over a list that starts
 * empty. load then asks ElemArtLoader for item.getCount() articles from the item's channel. The
 * callback either fills the adapter and shows the view or hides it. The callback writes to root
 * and adapter, so createView must run before a load result arrives.
 */
package app.article.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdarticles.R;
import com.selveno.bdarticles.adapter.ContentCommendAdapter;
import com.selveno.bdarticles.entity.Article;
import com.selveno.bdarticles.entity.ContentItem;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdviews.adapter.decoration.DividerLine;
import com.selveno.bdviews.text.FontTextView;

import app.article.ElemArtLoader;
import app.bridge.AppRouter;

import java.util.ArrayList;
import java.util.List;

public class CommendElement {

    public View root;
    public ContentCommendAdapter adapter;

    public final Context context;
    public List<Article> articles;
    public final ContentItem item;
    public final View anchor;
    public final ElemArtLoader loader;

    public CommendElement(Context context,
                          ContentItem item,
                          View anchor) {
        this.context = context;
        articles = new ArrayList<>();
        this.item = item;
        this.anchor = anchor;
        // The loader is built once, in the constructor, and reused by every load call; its
        // callbacks reach root, which is null until createView has run.
        loader = new ElemArtLoader(context, null, new ElemArtLoader.ElemArtCallback() {
            @Override
            public void onError(int code, String msg) {
                root.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<Article> data) {
                // A null or empty result hides the whole element instead of showing an empty list.
                if (data != null && data.size() > 0) {
                    showArticles(data);
                    root.setVisibility(View.VISIBLE);
                    // Only a non-empty result makes the anchor focusable and moves focus to it.
                    if (anchor != null) {
                        anchor.setFocusable(true);
                        anchor.setFocusableInTouchMode(true);
                        anchor.requestFocus();
                    }
                } else {
                    root.setVisibility(View.GONE);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public View createView() {
        root = View.inflate(context, R.layout.element_list_commend, null);
        //标题
        LinearLayout titleContainer = root.findViewById(R.id.title_container);
        FontTextView titleView = root.findViewById(R.id.title);
        if (item.isShowTitle()) {
            titleContainer.setVisibility(LinearLayout.VISIBLE);
            titleView.setText(item.getTitle());
        } else {
            titleContainer.setVisibility(LinearLayout.GONE);
        }
        //更多
        FontTextView moreView = root.findViewById(R.id.more);
        // A channel id of -1 hides the link even when the item asks for it, because there is no
        // channel to open.
        if (item.isShowMore() && item.getChannelId() != -1) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppRouter.openChannel(item.getChannelId(),context);
                }
            });
        } else {
            moreView.setVisibility(View.GONE);
        }
        //正文
        RecyclerView list = root.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.addItemDecoration(new DividerLine(context,0));
        // The adapter is first given the empty list made in the constructor; showArticles later
        // swaps in the loaded data.
        adapter = new ContentCommendAdapter(context,articles);
        list.setAdapter(adapter);

        return root;
    }

    public void load() {
        ElemArtParam params = new ElemArtParam();
        params.setChannelId(item.getChannelId());
        params.setSize(item.getCount());
        params.setNeedpic(false);
        // Random grab maps to order type 2; otherwise order type 1 is sent.
        params.setOrderType(item.isRandomGrab()? 2 : 1);
        loader.loadElemArticles(params);
    }

    public final void showArticles(List<Article> data) {
        // Hides the element but still goes on to pass the empty list to the adapter.
        if (data.size() == 0) {
            root.setVisibility(View.GONE);
        }
        // Keeps the caller's list itself, so the field and the adapter share one instance.
        articles = data;
        adapter.setArticles(data);
    }
}
