/*
 * Shows the picture folders in a full-width drop-down popup and reports which folder the user
 * taps. The adapter reads straight from the popup's own folders list. So setFolders refills that
 * list and notifies the adapter, and a tap looks up the folder in the same list by its position.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selveno.fileselector.R;
import com.selveno.fileselector.entity.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the picture folders, each shown with its name and file count.
 */
public class FolderPopup extends PopupWindow {

    public interface OnFolderSelectListener {
        void onFolderSelected(Folder folder);
    }

    public final List<Folder> folders = new ArrayList<>();
    public final ArrayAdapter<Folder> adapter;
    public OnFolderSelectListener listener;

    public FolderPopup(Activity activity) {
        super(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_folder, null);
        ListView listView = view.findViewById(R.id.list);
        // The adapter is given the folders list itself, so it sees whatever setFolders puts there.
        // The base getView inflates item_folder and writes the item's toString into the name view,
        // and the override then replaces that with the folder name and its image count.
        adapter = new ArrayAdapter<Folder>(activity, R.layout.item_folder, R.id.name, folders) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Folder folder = getItem(position);
                ((TextView) row.findViewById(R.id.name)).setText(folder.getName());
                ((TextView) row.findViewById(R.id.count)).setText(String.valueOf(folder.getImages().size()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onFolderSelected(folders.get(position));
                }
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, and with a non-null background set it can be closed
        // by the back key or a touch outside.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setFolders(List<Folder> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnFolderSelectListener listener) {
        this.listener = listener;
    }
}
