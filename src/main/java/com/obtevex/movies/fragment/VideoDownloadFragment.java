/*
 * Lists downloaded videos recorded in the local database as a grid, reloading the records every
 * time the fragment resumes. A tap opens DetailVideoDownloadActivity for the video, and a long
 * press asks to delete it. In both cases, if the video file is no longer in
 * GlobalValue.VIDEO_FOLDER, the stale database record is removed and the entry is dropped from the
 * grid instead. Deleting removes the database record first and the file second.
 */
package com.obtevex.movies.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevex.movies.R;
import com.obtevex.movies.activity.DetailVideoDownloadActivity;
import com.obtevex.movies.adapter.BookGridviewAdapter;
import com.obtevex.movies.config.GlobalValue;
import com.obtevex.movies.database.DatabaseUtility;
import com.obtevex.movies.object.Book;

import java.io.File;
import java.util.ArrayList;

public class VideoDownloadFragment extends Fragment {

    private Activity self;

    private TextView lblTitle, lblNoData;
    private GridView gvVideoDownload;

    private BookGridviewAdapter adapter;

    /**
     * Replaced by a new list on every getData call. Any adapter built on the old list must
     * therefore be rebuilt, which is why setAdapter creates a fresh adapter each time.
     */
    private ArrayList<Book> arrVideoDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_download, container, false);

        self = getActivity();
        initUI(view);
        initControl();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up videos downloaded or removed while another screen was in front.
        getData();
    }

    private void initUI(View view) {
        lblTitle = (TextView) view.findViewById(R.id.lblTopTitle);
        lblTitle.setText(getResources().getString(R.string.menuVideoDownload));

        lblNoData = (TextView) view.findViewById(R.id.lblNoData);

        gvVideoDownload = (GridView) view.findViewById(R.id.grvVideoDownload);

        // Starts empty so the field is non-null before the first load in onResume.
        arrVideoDownload = new ArrayList<Book>();

    }

    private void initControl() {
        gvVideoDownload.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The file is looked up by name under VIDEO_FOLDER, and only an existing file gets
                // the delete dialog.
                File file = new File(GlobalValue.VIDEO_FOLDER, arrVideoDownload.get(position).getFileName());
                if (file.exists())
                    showDialogDelete(position);
                else {
                    Toast.makeText(self,
                            self.getString(R.string.video_been_delete),
                            Toast.LENGTH_SHORT).show();

                    // The entry leaves the list only when the record removal reports success;
                    // otherwise the grid stays as it was.
                    if(DatabaseUtility.removeVideoDownload(self, arrVideoDownload.get(position).getId(), arrVideoDownload.get(position).getChapterId() + "")) {
                        arrVideoDownload.remove(position);
                        setAdapter();
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });

        gvVideoDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                File file = new File(GlobalValue.VIDEO_FOLDER, arrVideoDownload.get(position).getFileName());
                if (file.exists() ) {
                    Bundle sendBundle = new Bundle();
                    // The whole Book is passed as a Serializable extra under the key video.
                    sendBundle.putSerializable("video", arrVideoDownload.get(position));
                    startActivity(DetailVideoDownloadActivity.class, sendBundle);
                } else {
                    Toast.makeText(self,
                            self.getString(R.string.video_been_delete),
                            Toast.LENGTH_SHORT).show();

                    if(DatabaseUtility.removeVideoDownload(self, arrVideoDownload.get(position).getId(), arrVideoDownload.get(position).getChapterId() + "")) {
                        arrVideoDownload.remove(position);
                        setAdapter();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getData() {
        arrVideoDownload = DatabaseUtility.getListVideoDownload(self);
        Log.e("List download", "" + arrVideoDownload.size());
        if (arrVideoDownload.size() > 0) {
            lblNoData.setVisibility(View.GONE);
            setAdapter();
            adapter.notifyDataSetChanged();
        } else {
            lblNoData.setVisibility(View.VISIBLE);
            // the grid drops the rows it showed before
            setAdapter();
        }
    }

    private void setAdapter() {
        adapter = new BookGridviewAdapter(getActivity(), arrVideoDownload);
        gvVideoDownload.setAdapter(adapter);
    }

    public void showDialogDelete(final int position) {
        new AlertDialog.Builder(self)
                .setTitle(R.string.delete_vieo_title)
                .setMessage(R.string.delete_vieo_title)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // position is the one captured when the dialog opened. The row is
                                // removed only if both the record and the file deletion succeed,
                                // and the same adapter is kept because the list object is
                                // unchanged.
                                if (deleteVideoDownload(arrVideoDownload.get(position))) {
                                    arrVideoDownload.remove(position);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    /**
     * Returns true when no file exists at filePath, so a missing file counts as already deleted;
     * otherwise it returns what File.delete reports.
     */
    public boolean deleteFileFromSDCard(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.delete();
        }
        return true;
    }

    /**
     * Removes the database record first, then the file, and returns true only when both succeed.
     * When the record removal fails, the file is not touched.
     */
    public boolean deleteVideoDownload(Book book) {
        if (DatabaseUtility.removeVideoDownload(self, book.getId(), book.getChapterId() + "")) {
            if(deleteFileFromSDCard(GlobalValue.VIDEO_FOLDER + book.getFileName())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(self, cls);
        intent.putExtras(bundle);
        startActivity(intent);
        self.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
