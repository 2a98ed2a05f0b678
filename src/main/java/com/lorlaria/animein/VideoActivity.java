/*
 * Plays one episode taken from the static episodes list and shows that episode's comment thread.
 * Signed-in users also get downloads, quality switching and watch rewards. onCreate binds the
 * views and handlers, reads the index from the intent and calls setEpisode, which shows the
 * loading cover and starts getData and getComment. getData either finds a playable link directly
 * or, when the server reports quality data, hands over to getQuality, which may in turn start
 * getNaniplay for more sources; whichever path resolves a source ends in streaming, which sets up
 * the JzvdStd player and posts the bookmark, history, stream and reward calls. These tasks share
 * the link, videos, id_episode and sort fields, and episodes must already hold an entry at the
 * requested index, because onCreate reads it at once.
 */
package com.lorlaria.animein;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.NotificationCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.androidadvance.topsnackbar.TSnackbar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.lorlaria.animein.adapter.CommentAdapter;
import com.lorlaria.animein.database.Database;
import com.lorlaria.animein.database.DownloadDatabase;
import com.lorlaria.animein.internet.HttpHandler;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.modal.VideoDownloadModal;
import com.lorlaria.animein.modal.VideoReportModal;
import com.lorlaria.animein.modal.VideoSettingModal;
import com.lorlaria.animein.object.Comment;
import com.lorlaria.animein.object.Download;
import com.lorlaria.animein.object.Episode;
import com.lorlaria.animein.object.Video;
import com.lorlaria.animein.support.DownloadService;
import com.lorlaria.animein.support.ImageSave;
import com.lorlaria.animein.support.Keyboard;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import pl.droidsonroids.gif.GifImageView;

public class VideoActivity extends AppCompatActivity {

    /**
     * Static because the static NotificationItem reads it when it builds notifications; it stays 0
     * until a VideoActivity has run onCreate, which sets it from R.color.main.
     */
    public static int color;
    /**
     * Shared episode list, filled before this screen opens. onCreate reads the entry at index
     * straight away, so an empty list or an index out of range throws there. The back button,
     * download records and notification titles all read it through the current index.
     */
    public static ArrayList<Episode> episodes = new ArrayList<>();
    /**
     * Position of the playing episode in episodes. setEpisode writes it through this.index, and
     * because it is static, the NotificationListener and the download finish listener see whatever
     * value it holds when they run.
     */
    public static int index = 0;

    /**
     * Watch-reward timer that streaming starts for signed-in users; each streaming call cancels
     * the previous timer first, and onDestroy cancels it so no reward posts outlive the screen.
     */
    CountDownTimer countDownTimer;
    /**
     * Built during field initialisation, before onCreate runs; this matters because the
     * NotificationListener constructor passes this helper to its superclass through the activity
     * reference.
     */
    private final FileDownloadNotificationHelper<NotificationItem> notificationHelper =
            new FileDownloadNotificationHelper<>();
    private NotificationListener listener;
    /**
     * FileDownloader's default root with a trailing separator. Downloads are written directly
     * under it as the episode id plus .mp4, so a second download of the same episode targets the
     * same file.
     */
    private final String savePath = FileDownloadUtils.getDefaultSaveRootPath() + File.separator;

    TextView labelLoading;
    GifImageView animationPokeBig;
    GifImageView animationPokeSmall;
    RelativeLayout loadingCover;
    TextView labelDate;
    TextView labelViews;
    TextView labelEpisode;
    ImageView btnSetting;
    ImageView btnDownload;
    ImageView btnNext;

    RecyclerView rv;
    CommentAdapter adapter;
    private SwipeRefreshLayout swipeLayout;

    FloatingActionButton fab;
    FloatingActionButton fabSort;
    LinearLayout contentComment;
    LinearLayout bgComment;
    EditText edComment;
    LinearLayout contentSend;

    private TextView labelInternet;
    /**
     * Episode id sent by getComment and doComment; it comes from the intent first and is then
     * overwritten by setEpisode with the id of the episode at index.
     */
    String id_episode;
    /**
     * Current playback URL. getData, getQuality, getNaniplay and the setting modal all replace it,
     * and getData writes it from its background thread before streaming reads it on the main
     * thread.
     */
    String link;
    /**
     * Comment order sent to the server, either "top" or "new"; it starts as "top" in onCreate and
     * switches to "new" after a comment is posted.
     */
    String sort;
    /**
     * True while the comment composer is open; onBackPressed uses it to close the composer instead
     * of leaving the screen.
     */
    boolean comment;
    boolean onSend;
    LinearLayout btnClose;
    /**
     * Set from the "history" extra. When true, the index is forced to 0, history is not posted
     * again, and back opens EpisodeActivity for the movie instead of just finishing.
     */
    Boolean isFromHistory;

    private String url = "";

    /**
     * Replaced whole, not merged, each time getComment succeeds, and a new CommentAdapter is built
     * around the new list.
     */
    ArrayList<Comment> comments = new ArrayList<>();
    /**
     * Playable sources for the current episode. getData.onPreExecute clears it, and getData,
     * getQuality and getNaniplay append to it. Its first entry supplies link, and the setting
     * modal is handed this same list to choose from.
     */
    ArrayList<Video> videos = new ArrayList<>();

    JzvdStd videoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The dark layout is used only when the user is signed in, is pro and has dark mode on;
        // any other combination gets the normal layout, and both layouts must define the view ids
        // looked up below.
        if(SessionManager.user_id > 0 && SessionManager.pro && SessionManager.dark) {
            setContentView(R.layout.dark_activity_video);
        } else {
            setContentView(R.layout.activity_video);
        }

        onSend = false;
        sort = "top";
        comment = false;
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface proxima = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface light = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        color = getResources().getColor(R.color.main);

        final String channelId = "filedownloader_channel";
        // The listener is created while this activity is alive because its constructor
        // dereferences the weak reference. The channel id passed here is the same one registered
        // just after, which the notification builders need on Android O and above.
        listener = new NotificationListener(new WeakReference<VideoActivity>(this),channelId);

        Utils.createNotificationChannel(channelId,"Filedownloader",getApplicationContext());
        // Permits every operation on the main thread, so StrictMode does not stop blocking network
        // or disk work started from UI callbacks.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        labelLoading = (TextView) findViewById(R.id.labelLoading);
        TextView labelClose = (TextView) findViewById(R.id.labelClose);
        labelLoading.setTypeface(font);
        animationPokeBig = (GifImageView) findViewById(R.id.loadingAnimationBig);
        animationPokeSmall = (GifImageView) findViewById(R.id.loadingAnimationSmall);
        loadingCover = (RelativeLayout) findViewById(R.id.loadingCover);

        labelEpisode = (TextView) findViewById(R.id.labelEpisode);
        labelDate = (TextView) findViewById(R.id.labelDate);
        labelViews = (TextView) findViewById(R.id.labelViews);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnClose = (LinearLayout) findViewById(R.id.btnClose);

        labelEpisode.setTypeface(font);
        labelDate.setTypeface(proxima);
        labelViews.setTypeface(proxima);
        labelClose.setTypeface(font);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From history, back reopens the episode list for the movie of the current
                // episode, clearing the static EpisodeActivity.movie first; otherwise the activity
                // just finishes and returns to its caller.
                if (isFromHistory) {
                    Intent intent = new Intent(VideoActivity.this,EpisodeActivity.class);
                    intent.putExtra("id_movie",episodes.get(index).getId_movie());
                    EpisodeActivity.movie = null;
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

        contentComment = (LinearLayout) findViewById(R.id.contentComment);
        bgComment = (LinearLayout) findViewById(R.id.bgComment);
        edComment = (EditText) findViewById(R.id.edComment);
        edComment.setTypeface(light);

        edComment.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

            // Resizes the composer as the text wraps: zero or one line keeps the header height,
            // two or more lines switch to header_max, and deleting back to one line shrinks it
            // again.
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                if(edComment.getLineCount() == 1 || edComment.getLineCount() == 0) {
                    contentComment.getLayoutParams().height = (int) getResources()
                            .getDimension(R.dimen.header);
                    contentComment.requestLayout();
                } else {
                    contentComment.getLayoutParams().height = (int) getResources()
                            .getDimension(R.dimen.header_max);
                    contentComment.requestLayout();
                }
            }

        });

        // An empty click listener still makes the view clickable, so taps on the dim background
        // are consumed instead of reaching the views underneath.
        bgComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same teardown as the send button and onBackPressed; this path also clears the
                // typed text.
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                fabSort.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(VideoActivity.this,edComment);
                comment = false;
                edComment.setText("");
            }
        });

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads the whole episode, both the video source and the
                // comments, not just the comment list.
                setEpisode(index);
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        rv = (RecyclerView) findViewById(R.id.listItem);
        GridLayoutManager llm = new GridLayoutManager(this,1);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fabSort = (FloatingActionButton) findViewById(R.id.fabSort);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentComment.setVisibility(View.VISIBLE);
                fab.setVisibility(View.GONE);
                fabSort.setVisibility(View.GONE);
                btnClose.setVisibility(View.VISIBLE);
                bgComment.setVisibility(View.VISIBLE);
                edComment.setActivated(true);
                edComment.requestFocus();
                Keyboard.show(VideoActivity.this);
                comment = true;
            }
        });

        fabSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = "";
                // Flips between the two orders: any value other than "top" is treated as "new" and
                // becomes "top". The list is then refetched in the new order, and the snackbar
                // names the order being applied.
                if(sort.equalsIgnoreCase("top")) {
                    sort = "new";
                    text = "Terbaru";
                } else {
                    sort = "top";
                    text = "Terbaik";
                }
                new getComment().execute(id_episode,sort);
                TSnackbar snackbar = TSnackbar
                        .make(findViewById(android.R.id.content), "Mengurutkan Komentar " + text, TSnackbar.LENGTH_SHORT);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.show();
            }
        });

        ImageView btnSend = (ImageView) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get the login modal and move to LoginActivity only if they confirm it;
                // signed-in users post the text exactly as typed, with no check for empty input.
                if (SessionManager.user_id == 0) {
                    final LoginModal loginModal = new LoginModal(VideoActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (loginModal.isOk()) {
                                Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(login);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    new doComment().execute(edComment.getText().toString());
                }
                // The composer closes whether or not anything was sent. The text stays in place
                // here and is cleared only by doComment on success, so a guest's draft survives
                // the login prompt.
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                fabSort.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(VideoActivity.this,edComment);
                comment = false;
            }
        });

        videoPlayer = (JzvdStd) findViewById(R.id.videoPlayer);
        // The player turns to landscape for full screen and back to portrait when it leaves full
        // screen.
        videoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        videoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        Intent intent = getIntent();
        id_episode = intent.getStringExtra("id_episode");
        // History launches always play index 0 of episodes; other launches take the index extra,
        // or 0 when it is missing.
        isFromHistory = intent.getBooleanExtra("history",false);
        if (!isFromHistory) {
            index = intent.getIntExtra("index",0);
        } else index = 0;

        // These labels are filled from the local episode first; getData replaces them with the
        // server's values when it resolves a direct link.
        labelEpisode.setText(episodes.get(index).getTitle());
        labelViews.setText(episodes.get(index).getViews() + " views");
        labelDate.setText(episodes.get(index).getKey_time());

        btnSetting = (ImageView) findViewById(R.id.btnSetting);
        // Hidden until streaming reveals it, so the modal cannot open before a source list exists.
        btnSetting.setVisibility(View.GONE);
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.user_id == 0) {
                    final LoginModal loginModal = new LoginModal(VideoActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (loginModal.isOk()) {
                                Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(login);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    // The modal receives the current source list, the link and the episode id.
                    // When it is dismissed, it either asks for a report, which opens the report
                    // modal, or, when confirmed, switches playback: every player is released and
                    // the new link is set up under the same title.
                    final VideoSettingModal videoSettingModal = new VideoSettingModal(VideoActivity.this,
                            videos, link,
                            episodes.get(index).getId());
                    videoSettingModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (videoSettingModal.isReport()) {
                                final VideoReportModal videoReportModal = new VideoReportModal(VideoActivity.this,
                                        episodes.get(index).getId());
                                videoReportModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        videoReportModal.isOk();
                                    }
                                });
                                videoReportModal.show();
                            } else {
                                if (videoSettingModal.isOk()) {
                                    link = videoSettingModal.getLink();
                                    videoPlayer.releaseAllVideos();
                                    videoPlayer.setUp(link,episodes.get(index).getTitle(),
                                            JzvdStd.SCREEN_WINDOW_NORMAL);
                                }
                            }
                        }
                    });
                    videoSettingModal.show();
                }
            }
        });

        btnDownload = (ImageView) findViewById(R.id.btnDownload);
        btnDownload.setVisibility(View.GONE);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SessionManager.user_id == 0) {
                    final LoginModal loginModal = new LoginModal(VideoActivity.this);
                    loginModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (loginModal.isOk()) {
                                Intent login = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(login);
                            }
                        }
                    });
                    loginModal.show();
                } else {
                    final VideoDownloadModal videoDownloadModal = new VideoDownloadModal(VideoActivity.this);

                    videoDownloadModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (videoDownloadModal.isOk()) {
                                btnDownload.setVisibility(View.GONE);
                                // A getVia() of 0 means an in-app download through FileDownloader,
                                // with notifications driven by listener. Any other value hands the
                                // link to an external app through ACTION_VIEW. Either way the
                                // button stays hidden until streaming shows it again.
                                if (videoDownloadModal.getVia() == 0) {
                                    FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
                                    final List<BaseDownloadTask> tasks = new ArrayList<>();
                                    // setPath with false treats the path as a file, not a
                                    // directory; for episode id 123 that gives savePath plus
                                    // "123.mp4".
                                    tasks.add(FileDownloader.getImpl().create(link)
                                            .setPath(savePath + (episodes.get(index).getId()) + ".mp4",
                                                    false));

                                    queueSet.downloadTogether(tasks)
                                            .addTaskFinishListener(new BaseDownloadTask.FinishListener() {
                                                // These fields are evaluated when the listener
                                                // object is created, which is when the download
                                                // starts. The stored record therefore names the
                                                // episode that was playing then, even if the user
                                                // moves to another episode before the download
                                                // finishes.
                                                final String movie_title = EpisodeActivity.movie != null ? EpisodeActivity.movie.getTitle() : "";
                                                final String episode_title = episodes.get(index).getTitle();
                                                final String episode_id = episodes.get(index).getId();
                                                String episode_image = episodes.get(index).getImage();
                                                final String video_path = savePath
                                                        + (episodes.get(index).getId())
                                                        + ".mp4";
                                                // Date of the download's start, written as day,
                                                // short month name and four-digit year in the
                                                // default locale.
                                                final String time_download = new SimpleDateFormat("dd MMM yyyy").format(new Date());
                                                @Override
                                                public void over(BaseDownloadTask task) {
                                                    // Only a completed task produces a record; other
                                                    // final statuses leave the database untouched. A
                                                    // non-empty thumbnail URL is fetched and saved to
                                                    // storage under the episode id. If that fetch fails,
                                                    // the record stores an empty image path instead of
                                                    // the remote URL.
                                                    if(task.getStatus() == FileDownloadStatus.completed) {
                                                        if(!episode_image.equalsIgnoreCase("")) {
                                                            Bitmap bm = null;
                                                            try {
                                                                bm = getBitmapFromURL(episode_image);
                                                            } catch (Exception e) {}
                                                            if(bm != null) {
                                                                episode_image = ImageSave.saveToStorage(bm,
                                                                        episode_id,
                                                                        getApplicationContext());
                                                            } else {
                                                                episode_image = "";
                                                            }
                                                        }
                                                        Database db = new Database(VideoActivity.this);
                                                        DownloadDatabase downloadDatabase = new DownloadDatabase(db);
                                                        // A fresh Database and DownloadDatabase are opened
                                                        // for each finished task, and the first Download
                                                        // argument is passed empty.
                                                        downloadDatabase.insert(new Download("",movie_title,episode_title,
                                                                episode_image,video_path,time_download));
                                                    }
                                                }
                                            }).start();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(link));
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                    videoDownloadModal.show();
                }
            }
        });

        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves toward the front of the list: index 5 goes to 4, and at index 0 nothing
                // happens. This matches streaming, which shows the button only when index is not
                // 0.
                if(index - 1 >= 0) {
                    setEpisode(index - 1);
                }
            }
        });

        // Runs only after every view it touches, btnNext included, has been bound above.
        setEpisode(index);

        // The empty listener on the loading cover keeps taps from reaching the player and controls
        // beneath it while an episode loads.
        loadingCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Stops DownloadService each time this screen is created.
        Intent intentService = new Intent(this, DownloadService.class);
        stopService(intentService);
    }

    /**
     * Static so it does not hold the activity strongly. The weak reference is dereferenced only in
     * the constructor, so the listener must be built while the activity is alive, as onCreate
     * does.
     */
    private static class NotificationListener extends FileDownloadNotificationListener {
        private final WeakReference<VideoActivity> wActivity;
        private final String channelId;

        public NotificationListener(WeakReference<VideoActivity> wActivity,String channelId) {
            super(wActivity.get().notificationHelper);
            this.wActivity = wActivity;
            this.channelId = channelId;
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The library calls this when a task needs a notification. The title uses the episode
            // at the current static index at that moment: episode title, a dash, then the movie
            // title, or nothing after the dash when EpisodeActivity.movie is null.
            String movie_title = EpisodeActivity.movie != null ? EpisodeActivity.movie.getTitle() : "";
            String episode_title = episodes.get(index).getTitle();
            return new NotificationItem(task.getId(), episode_title + " - " + movie_title, "", channelId);
        }

        /**
         * Returning true keeps the library from cancelling the notification when the task ends, so
         * the last status, such as Completed or Error, stays visible.
         */
        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem item) {
            return true;
        }

        /**
         * These three overrides only call the superclass and change no behaviour.
         */
        @Override
        public void addNotificationItem(BaseDownloadTask task) {
            super.addNotificationItem(task);
        }

        @Override
        public void destroyNotification(BaseDownloadTask task) {
            super.destroyNotification(task);
        }

        @Override
        protected boolean disableNotification(BaseDownloadTask task) {
            return super.disableNotification(task);
        }
    }


    public static class NotificationItem extends BaseNotificationItem {

        private final NotificationCompat.Builder builder;

        /**
         * Each item is keyed by the task id, so repeated show calls for one task update the same
         * notification. Tapping it opens HistoryDownloadActivity through a PendingIntent built on
         * the application context.
         */
        private NotificationItem(int id, String title, String desc,String channelId) {
            super(id, title, desc);
            final Intent[] intents = {new Intent(AnimeinApplication.CONTEXT,
                    HistoryDownloadActivity.class)};

            PendingIntent pendingIntent = PendingIntent.getActivities(AnimeinApplication.CONTEXT, 0,
                    intents, PendingIntent.FLAG_UPDATE_CURRENT);

            // From Android O a channel id is required, so the channel created in onCreate is used;
            // older versions have no channels and get default lights with low priority instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),channelId);
            } else {
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setPriority(NotificationCompat.PRIORITY_LOW);
            }
            // setColor reads the static color, so notifications take R.color.main only after
            // onCreate has set it.
            builder.setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setColor(color);
        }

        /**
         * Maps each download status to a label and a progress bar. Pending, started and retry are
         * indeterminate, and progress is indeterminate only while the total is unknown (0 or
         * less). Completed, paused and error show a fixed bar, and warn resets to an empty
         * indeterminate bar. For example, progress with total 1000 and sofar 250 shows a
         * quarter-filled bar. A status not listed leaves the text empty and keeps the previous
         * bar.
         */
        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            String desc = "";
            switch (status) {
                case FileDownloadStatus.pending:
                    desc += ("Pending");
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
                case FileDownloadStatus.started:
                    desc += ("Started");
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
                case FileDownloadStatus.progress:
                    desc += ("Progress");
                    builder.setProgress(getTotal(), getSofar(), getTotal() <= 0);
                    break;
                case FileDownloadStatus.retry:
                    desc += ("Retry");
                    builder.setProgress(getTotal(), getSofar(), true);
                    break;
                case FileDownloadStatus.completed:
                    desc += ("Completed");
                    builder.setProgress(getTotal(), getSofar(), false);
                    break;
                case FileDownloadStatus.paused:
                    desc += ("Paused");
                    builder.setProgress(getTotal(), getSofar(), false);
                    break;
                case FileDownloadStatus.error:
                    desc += ("Error");
                    builder.setProgress(getTotal(), getSofar(), false);
                    break;
                case FileDownloadStatus.warn:
                    desc += ("Warn");
                    builder.setProgress(0, 0, true);

                    break;
            }
            builder.setContentTitle(getTitle()).setContentText(desc);
            final Notification notification = builder.build();
            // Posting under getId() replaces the earlier notification for this task instead of
            // adding a new one.
            getManager().notify(getId(), notification);
        }
    }

    /**
     * Final step of source resolution, run on the main thread once link is chosen. It lifts the
     * loading cover and shows the controls. On success it sets up the player; if setUp throws, it
     * calls itself with false so the error message appears instead. doStream always fires, while
     * the bookmark and history posts and the reward timer run only for signed-in users. It can run
     * more than once per episode, for example when one getNaniplay task fails and another later
     * succeeds, which is why any running timer is cancelled first.
     */
    public void streaming(boolean success) {
        if(index != 0)
            btnNext.setVisibility(View.VISIBLE);
        loadingCover.setVisibility(View.INVISIBLE);
        btnSetting.setVisibility(View.VISIBLE);
        if (success) {
            try {
                videoPlayer.setVisibility(View.VISIBLE);
                btnDownload.setVisibility(View.VISIBLE);
                videoPlayer.setUp(link,episodes.get(index).getTitle(),
                        JzvdStd.SCREEN_WINDOW_NORMAL);
            } catch (Exception e) {
                streaming(false);
            }
        } else {
            videoPlayer.setVisibility(View.INVISIBLE);
            HttpHandler.setErrorMessage(labelInternet,2,"Gagal memuat video, silahkan laporkan pada Admin");
        }

        if(SessionManager.user_id != 0) {
            new doBook().execute(episodes.get(index).getId());
            if(!isFromHistory)
                new doHistory().execute(episodes.get(index).getId());
            if(countDownTimer != null)
                countDownTimer.cancel();
            // Reports watched minutes every five minutes for the whole twenty minutes
            countDownTimer = new CountDownTimer(1200000,300000) {

                // The first tick fires as soon as the timer starts and posts 0. Each later tick
                // adds 5 after posting, and onFinish posts whatever value the counter then holds.
                int minutes = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    new doReward().execute(String.valueOf(minutes));
                    minutes += 5;
                }

                @Override
                public void onFinish() {
                    new doReward().execute(String.valueOf(minutes));
                }
            };
            countDownTimer.start();
        }
        new doStream().execute(episodes.get(index).getId());
    }

    /**
     * Switches playback to the episode at the given position. The parameter shadows the static
     * field, so this.index is what writes it. It releases every player and shows one of the two
     * loading animations at random, since nextInt(2) gives 0 or 1. It hides the controls that
     * streaming later reveals and starts getData and getComment, which AsyncTask.execute runs one
     * after the other on the default serial executor.
     */
    public void setEpisode(int index) {
        this.index = index;
        videoPlayer.releaseAllVideos();
        if(new Random().nextInt(2) == 0) {
            animationPokeSmall.setVisibility(View.VISIBLE);
            animationPokeBig.setVisibility(View.GONE);
        } else {
            animationPokeBig.setVisibility(View.VISIBLE);
            animationPokeSmall.setVisibility(View.GONE);
        }
        loadingCover.setVisibility(View.VISIBLE);

        btnNext.setVisibility(View.GONE);
        btnSetting.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);

        labelViews.setText(episodes.get(this.index).getViews() + " views");
        labelDate.setText(episodes.get(this.index).getKey_time());
        labelEpisode.setText(episodes.get(this.index).getTitle());

        // id_episode is refreshed here because getComment and doComment read it instead of the
        // index.
        id_episode = episodes.get(this.index).getId();
        new getData().execute();
        new getComment().execute(id_episode,sort);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open composer and clears its text. Otherwise the player gets the
        // chance to consume it, for example to leave full screen, and only then does the activity
        // handle it as usual.
        if(comment) {
            try {
                contentComment.setVisibility(View.GONE);
                fab.setVisibility(View.VISIBLE);
                fabSort.setVisibility(View.VISIBLE);
                btnClose.setVisibility(View.GONE);
                bgComment.setVisibility(View.GONE);
                Keyboard.hide(this,edComment);
                comment = false;
                edComment.setText("");
            } catch (Exception e) {
            }
        } else {
            if (Jzvd.backPress()) {
                return;
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is released whenever the screen leaves the foreground, and onResume does not
        // set it up again, so the video has to be started again from the player.
        videoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops reward posts from running after the screen is gone.
        if(countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Posts the composer text for id_episode as the signed-in user. Error code 3 carries the
     * server's message and code 2 a fixed text after a JSON failure. A null response leaves code 0
     * and a null message for setErrorMessage.
     */
    private class doComment extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "https://api.example/animein/api/2_1/comment/do";

            Log.e("INTERNET url", url);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id_user",String.valueOf(SessionManager.user_id));
            params.put("text",parameter[0]);
            params.put("id_episode",id_episode);

            String jsonStr = sh.makeServiceCallPost(url,params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;
                }
            }
            return false;
        }

        /**
         * On success the order switches to "new" and the list is refetched in that order. The
         * refresh spinner stays on until that getComment finishes and turns it off.
         */
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            if (result) {
                sort = "new";
                new getComment().execute(id_episode,sort);
                edComment.setText("");
            } else {

                swipeLayout.setRefreshing(false);
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);
            }
        }

    }

    /**
     * Fetches the comments for the episode id and sort order given as parameters. The data field
     * is itself a JSON string that holds the comment array as another string, so each level is
     * parsed again. Every listed key is read with getString, so one missing key fails the whole
     * fetch with code 2.
     */
    private class getComment extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;
        ArrayList<Comment> tempComment = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelInternet.setVisibility(View.GONE);
            swipeLayout.setRefreshing(true);
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/comment/data?id_user="
                    + SessionManager.user_id
                    + "&id_episode="
                    + parameter[0]
                    + "&sort="
                    + parameter[1];

            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        String comment = new JSONObject(jsonObject.getString("data"))
                                .getString("comment");

                        JSONArray jsonArray = new JSONArray(comment);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Comment cmt = new Comment(
                                    obj.getString("id"),
                                    obj.getString("user_id"),
                                    obj.getString("user_name"),
                                    obj.getString("user_pokemon"),
                                    obj.getString("text"),
                                    obj.getString("time"),
                                    obj.getString("like"),
                                    obj.getString("dislike"),
                                    obj.getString("replay"),
                                    obj.getString("is_like"));
                            tempComment.add(cmt);
                        }
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                    error_message = "Server mengalami gangguan. Silahkan menghubungi Tim Kami.";
                    error_code = 2;

                }
            }
            return false;
        }

        /**
         * Success swaps in the new list and a new adapter; failure keeps the previous list on
         * screen and shows the error label.
         */
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            swipeLayout.setRefreshing(false);
            if (result) {
                comments = tempComment;
                adapter = new CommentAdapter(comments);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                HttpHandler.setErrorMessage(labelInternet,error_code,error_message);
            }
        }

    }

    /**
     * Reports watched minutes for the signed-in user. On success the server's message, kept in
     * error_message, is shown in a snackbar with the coin icon; failures of any kind pass
     * silently.
     */
    private class doReward extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/user/stream/do";

            Log.e("INTERNET url", url);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id_user",String.valueOf(SessionManager.user_id));
            params.put("minutes",parameter[0]);

            String jsonStr = sh.makeServiceCallPost(url,params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        error_message = jsonObject.getString("message");
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            if (result) {
                TSnackbar snackbar = TSnackbar
                        .make(findViewById(android.R.id.content),
                                error_message, TSnackbar.LENGTH_SHORT);
                View snackbarView = snackbar.getView();
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                snackbar.setIconLeft(R.drawable.ic_pokecoin_2, 24);
                snackbar.setIconPadding(8);
                snackbar.show();
            }
        }

    }

    /**
     * Posts the user and episode ids to the history endpoint; the outcome is discarded, so a
     * failure leaves nothing on screen.
     */
    private class doHistory extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/user/history/do";

            Log.e("INTERNET url", url);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id_user",String.valueOf(SessionManager.user_id));
            params.put("id_episode",parameter[0]);

            String jsonStr = sh.makeServiceCallPost(url,params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the user and episode ids to the favorite book endpoint; its result is discarded, as in
     * doHistory.
     */
    private class doBook extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/user/favorite/book";

            Log.e("INTERNET url", url);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id_user",String.valueOf(SessionManager.user_id));
            params.put("id_episode",parameter[0]);

            String jsonStr = sh.makeServiceCallPost(url,params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Posts only the episode id, with no user id, to the stream endpoint for every episode that
     * reaches streaming; its result is discarded.
     */
    private class doStream extends AsyncTask<String, Void, Boolean> {

        int error_code;
        String error_message;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/episode/stream/";

            Log.e("INTERNET url", url);

            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id",parameter[0]);

            String jsonStr = sh.makeServiceCallPost(url,params);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Expands one "_naniplay" entry from getQuality. Parameter 0 is the URL, posted with no
     * fields, and parameter 1 is the name. A response with success true must carry a data array of
     * label and file pairs; each pair becomes a Video with that name, the label as its quality and
     * the file as its link.
     */
    private class getNaniplay extends AsyncTask<String, Integer, Boolean> {

        int error_code;
        String error_message;
        ArrayList<Video> tempVideo = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = parameter[0];

            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCallPost(url,new HashMap<String, String>());

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        String video = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(video);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String n = obj.getString("label");
                            String s = obj.getString("file");
                            String k = parameter[1];
                            Video vid = new Video(k,n,s);
                            tempVideo.add(vid);
                        }
                        return true;
                    } else {
                        error_message = jsonObject.getString("data");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // the quality list's own sources, when it had any, are already streaming
            boolean streamed = videos.size() > 0;
            // Suppose getQuality found only a naniplay entry. Then videos is empty here, so the
            // first returned file becomes link and playback starts. If videos already held a 720p
            // source, the new entries are only appended for the setting modal. A failure shows the
            // error only when nothing else is playing.
            if(result) {
                for (int i = 0; i < tempVideo.size(); i++) {
                    videos.add(tempVideo.get(i));
                }
                if (!streamed && videos.size() > 0) {
                    link = videos.get(0).getLink();
                    streaming(true);

                    new PicassoImageLoadingService(VideoActivity.this).loadImage(
                            episodes.get(VideoActivity.this.index).getImage(),
                            videoPlayer.thumbImageView);
                }
            } else if (!streamed) {
                streaming(false);
            }
        }

    }

    /**
     * Fallback used when getData finds no direct link but the server reports quality data. It
     * fetches the quality list for an episode id, and the q, s and n fields of each entry become
     * the quality, link and name of a Video.
     */
    private class getQuality extends AsyncTask<String, Integer, Boolean> {

        int error_code;
        String error_message;
        ArrayList<Video> tempVideo = new ArrayList<>();
        int ctr = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelLoading.setText("Sepertinya loading membutuhkan waktu lebih lama dari biasanya. Mohon ditunggu ya...");
        }

        @Override
        protected Boolean doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/episode/quality/" + parameter[0];

            Log.e("INTERNET url", url);

            // Shows a simulated loading percentage while the request runs
            Timer timer = new Timer();
            // Runs on the Timer's own thread. Once a second it publishes the counter, then adds 1
            // to 15 while the sum stays below 100. Starting at 0 with steps 7 and 12, the label
            // shows 0, 7 and then 19. The counter never reaches 100, and the timer stops when the
            // request returns.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    int random = new Random().nextInt(15) + 1;
                    if(ctr + random < 100) {
                        publishProgress(ctr);
                        ctr += random;
                    }
                }
            };
            timer.schedule(task,0,1000);

            String jsonStr = sh.makeServiceCall(url);
            timer.cancel();

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        String video = new JSONObject(jsonObject.getString("data")).getString("video");
                        JSONArray jsonArray = new JSONArray(video);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String t = obj.getString("q");
                            String s = obj.getString("s");
                            String n = obj.getString("n");
                            Video vid = new Video(n,t,s);
                            tempVideo.add(vid);
                        }
                        return true;
                    } else {
                        error_message = jsonObject.getString("message");
                        error_code = 3;
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // The percentage is shown only while no source has been collected yet.
            if(videos.size() <= 0)
                labelLoading.setText("Sepertinya loading membutuhkan waktu lebih lama dari biasanya. Mohon ditunggu ya.. " + values[0].toString() + "%");
        }

        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            if(result) {
                for (int i = 0; i < tempVideo.size(); i++) {
                    // Qualities containing an underscore mark indirect sources: "_naniplay" starts
                    // a getNaniplay request and any other underscore value is dropped. Plain
                    // qualities are added in response order.
                    if (tempVideo.get(i).getQuality().contains("_")) {
                        if(tempVideo.get(i).getQuality().equalsIgnoreCase("_naniplay")) {
                            new getNaniplay().execute(tempVideo.get(i).getLink(),tempVideo.get(i).getName());
                        }
                    } else {
                        videos.add(tempVideo.get(i));
                    }
                }
                // If only indirect sources were found, nothing streams here and the getNaniplay
                // result decides instead.
                if (videos.size() > 0) {
                    link = videos.get(0).getLink();
                    streaming(true);

                    new PicassoImageLoadingService(VideoActivity.this).loadImage(
                            episodes.get(VideoActivity.this.index).getImage(),
                            videoPlayer.thumbImageView);
                }
            } else {
                streaming(false);
            }
        }

    }

    /**
     * First step of loading an episode. Its result is "1" when a playable link was found and "0"
     * otherwise, and quality_status, read from the quality object in the response, decides whether
     * getQuality gets a try.
     */
    private class getData extends AsyncTask<String, Void, String> {

        boolean quality_status;
        String video;
        String title;
        String image;
        String views;
        String time;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            labelLoading.setText("LOADING...");
            // Clearing videos here is what lets getNaniplay tell a fresh episode from one that is
            // already streaming.
            videos.clear();
            quality_status = false;
        }

        @Override
        protected String doInBackground(String... parameter) {
            HttpHandler sh = new HttpHandler();

            String url = "http://api.example/animein/api/2_1/episode/stream/" + id_episode;

            Log.e("INTERNET url", url);

            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    Log.e("INTERNET resp", jsonStr);
                    JSONObject jsonObject = new JSONObject(jsonStr);

                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        JSONObject episode = new JSONObject(data.getString("episode"));
                        title = episode.getString("title");
                        image = episode.getString("image");
                        views = episode.getString("views");
                        time = episode.getString("key_time");

                        JSONObject quality = new JSONObject(data.getString("quality"));
                        quality_status = quality.getBoolean("status");
                        video = data.getString("video");
                        link = video;

                        // Links containing "uservideo" point at a page, so the page is loaded with
                        // Jsoup, and the first source element's src, resolved to an absolute URL,
                        // becomes link.
                        if(link.contains("uservideo")) {
                            try {
                                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                                StrictMode.setThreadPolicy(policy);
                                Connection connection = Jsoup.connect(link);
                                org.jsoup.nodes.Document doc = connection.get();
                                Elements videoElements = doc.getElementsByTag("source");

                                // Only the first source element is used
                                for (Element e : videoElements) {
                                    link = e.absUrl("src");
                                    return "1";
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                Log.e("VIDEO GAGAL",link);
                            }
                            // a page with no source to play is no video link
                            link = "";
                        }
                        if (!link.isEmpty()) {
                            Log.e("VIDEO",link);
                            return "1";
                        } else {
                            Log.e("VIDEO GAGAL",link);
                        }
                    } else {
                        // A server error returns before quality_status is read, so onPostExecute
                        // goes straight to streaming(false).
                        return "0";
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return "0";
        }

        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            // The direct link is recorded as a single source only after streaming starts, so the
            // setting modal lists it. A "0" result tries getQuality when the server reported
            // quality data and otherwise shows the error.
            if(result.equalsIgnoreCase("1")) {
                streaming(true);
                new PicassoImageLoadingService(VideoActivity.this).loadImage(image,
                        videoPlayer.thumbImageView);
                labelEpisode.setText(title);
                labelViews.setText(views + " views");
                labelDate.setText(time);
                videos.add(new Video("Server Aitakatta",
                        "360p",link));
            } else if(quality_status) {
                new getQuality().execute(episodes.get(index).getId());
            } else {
                streaming(false);
            }
        }

    }

    /**
     * Downloads and decodes an image on the calling thread, blocking until it is done. Returns
     * null on any IOException, a malformed URL included, and also when BitmapFactory cannot decode
     * the stream.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }


}
