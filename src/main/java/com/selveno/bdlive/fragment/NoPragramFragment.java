/*
 * Lists the domains passed in its arguments and passes playback control to a hosting LiveActivity.
 * The domainId, url, list and auth values come from the arguments, are restored from saved state
 * in onCreate, and are saved in onSaveInstanceState under the same keys. Each onPageResume
 * rebuilds the adapter, wires its callbacks, and requests playback of the current streamUrl with
 * no domain. A click parses the domain's m3u8 URL into streamUrl and then, through PlayHandler,
 * calls playDomain, which builds a StreamUrl spanning one hour either side of now and asks the
 * activity to change domain.
 */
package com.selveno.bdlive.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.StreamUrl;

import com.selveno.bdbase.fragment.BaseFragment;
import com.selveno.bdlive.R;
import com.selveno.bdlive.activity.LiveActivity;
import com.selveno.bdlive.adapter.NoProgramAdapter;
import com.selveno.bdlive.entity.Domain;
import com.selveno.bdviews.adapter.decoration.SpaceItemDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NoPragramFragment extends BaseFragment {
    public RecyclerView recyclerView;
    public NoProgramAdapter adapter;
    /**
     * Taken from the "list" argument; onClick indexes it by adapter position, so it must match the
     * list the adapter shows.
     */
    public ArrayList<Domain> domains;
    public String domainId;
    /**
     * Starts as the "url" argument and is replaced by the m3u8 URL of each clicked domain.
     */
    public String streamUrl;
    public String authToken;
    /**
     * Holds the StreamUrl most recently built by playDomain.
     */
    public StreamUrl epgRequest;
    /**
     * Assigned in onPageResume; clicks reach it through the adapter listener set there.
     */
    public PlayHandler handler;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_program;
    }

    @Override
    public void initView(View root) {
        recyclerView = root.findViewById(R.id.recyclerview);
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            domainId = bundle.getString("domainId");
            streamUrl = bundle.getString("url");
            domains = bundle.getParcelableArrayList("list");
            authToken = bundle.getString("auth");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When saved state exists, its values replace these fields under the same keys that
        // initArguments reads.
        if (savedInstanceState != null) {
            domainId = savedInstanceState.getString("domainId");
            streamUrl = savedInstanceState.getString("url");
            domains = savedInstanceState.getParcelableArrayList("list");
            authToken = savedInstanceState.getString("auth");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("domainId", domainId);
        outState.putString("url", streamUrl);
        outState.putString("auth", authToken);
        outState.putParcelableArrayList("list", domains);
    }

    @Override
    public void onPageResume() {
        // The adapter is rebuilt on every page resume. Decorations accumulate across calls, so the
        // count check adds spacing only once; on a second resume the count is 1 and the add is
        // skipped.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NoProgramAdapter(activity, domains, domainId);
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpaceItemDecoration(15));
        }
        // Stop pauses the activity's playback, start resumes it, and click switches to the chosen
        // domain.
        adapter.setListener(new NoProgramAdapter.PlayListener() {
            @Override
            public void onStop(int position) {
                pausePlayback();
            }

            @Override
            public void onClick(int position) {
                // If the pull JSON cannot be parsed or has no m3u8, streamUrl keeps its previous
                // value, and that URL is played with the new domain.
                Domain domain = domains.get(position);
                try {
                    JSONObject link = new JSONObject(domain.getPull());
                    streamUrl = link.getString("m3u8");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // handleMessage is called directly, so it runs at once on this thread instead of
                // through the message queue.
                Message message = new Message();
                message.what = 2;
                message.obj = domain;
                handler.handleMessage(message);
                // Marks the clicked domain as current in the adapter after playback has been
                // requested.
                adapter.setCurrentId(domain.getId());
            }

            @Override
            public void onStart(int position) {
                resumePlayback();
            }
        });
        // A new handler is made on each resume, holding the activity only weakly.
        handler = new PlayHandler(activity);
        // A null obj plays the current streamUrl with no domain attached.
        Message message = new Message();
        message.what = 2;
        message.obj = null;
        handler.handleMessage(message);
    }

    @Override
    public void initData() {

    }

    public final void pausePlayback() {
        // Only a LiveActivity host is told to pause; any other host is left unchanged.
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).pausePlayback();
        }
    }

    /**
     * The activity argument is the one the handler still holds; null means it has been collected,
     * so nothing is played.
     */
    public final void playDomain(Domain domain, Activity activity) {
        if (activity == null) {
            return;
        }
        // Times are in seconds. Example: now = 1000000 gives start = 996400 and end = 1003600.
        long now = System.currentTimeMillis() / 1000;
        long start = now - 60 * 60;
        long end = now + 60 * 60;
        epgRequest = new StreamUrl(streamUrl, start, end, authToken);
        epgRequest.setLastUrl("");
        // The request is handed over only when the host is a LiveActivity.
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).changeDomain(epgRequest, true, domain);
        }
    }

    public final void resumePlayback() {
        if (activity instanceof LiveActivity) {
            ((LiveActivity) activity).resumePlayback();
        }
    }

    /**
     * Message code 2 requests playback; every other code is ignored.
     */
    public class PlayHandler extends Handler {
        /**
         * handleMessage does nothing once the referenced activity has been collected.
         */
        public final WeakReference<Activity> activityRef;

        public PlayHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Both branches call playDomain with the handler's activity; the only difference
                // is whether obj is cast to a Domain.
                case 2: {
                    if (msg.obj == null) {
                        playDomain(null, activity);
                        return;
                    }
                    Domain info = (Domain) msg.obj;
                    playDomain(info, activity);
                    break;
                }
                default:
                    break;
            }
        }
    }

}
