/*
 * Lets the user set, check or replace a security question and answer that back up the app-lock
 * password. The launching intent's action is kept in a field. It picks the toolbar title in
 * onCreate and the branch onClick takes when the button is pressed. Creating saves the pair, then
 * routes on: to a hidden-photo or hidden-video album built from the stored files, or to the
 * app-lock add or main screen. Comparing checks the chosen question and typed answer against the
 * stored pair and either opens the next step or flashes a hint for one second; changing overwrites
 * the pair and closes.
 */
package com.cydalin.evletro.appslock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydalin.evletro.BaseActivity;
import com.cydalin.evletro.R;
import com.cydalin.evletro.dataprotection.SecretAlbumActivity;
import com.cydalin.evletro.dataprotection.SecretFile;
import com.cydalin.evletro.dataprotection.SecretFileUtils;
import com.cydalin.evletro.dataprotection.VideoHideAlbumActivity;
import com.cydalin.evletro.dataprotection.VideoHideFile;
import com.cydalin.evletro.dataprotection.VideoHideMainActivity;
import com.cydalin.evletro.dataprotection.VideoHideUtils;
import com.cydalin.evletro.earse.MediaQuery;
import com.cydalin.evletro.earse.PhotoItem;
import com.cydalin.evletro.earse.VideoFolder;
import com.cydalin.evletro.util.AnalyticsUtil;
import com.cydalin.evletro.util.AppPreferences;
import com.cydalin.evletro.util.EventLogger;
import com.cydalin.evletro.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own click listener, and only the hint button is wired to it, so onClick needs
 * no view check.
 */
public class LockerPasswordHintActivity extends BaseActivity implements View.OnClickListener {
    private static final String CLASS_NAME = LockerPasswordHintActivity.class.getName();
    /**
     * Action strings are prefixed with the full class name; callers set one of these, or the
     * literal Setting and LockerViewService actions checked below, as the intent action.
     */
    public static final String ACTION_COMPARE = CLASS_NAME + ".action.compare";
    public static final String ACTION_CREATE = CLASS_NAME + ".action.create";
    public static final String ACTION_CHANGE = CLASS_NAME + ".action.change";

    private Spinner questionSpinner;
    private EditText answerInput;
    private TextView hintView;
    private Button hintButton;

    /**
     * Read once in onCreate; when the intent has no action it is null, the toolbar gets the update
     * title and onClick does nothing past the empty-answer check.
     */
    private String action;
    private ArrayAdapter<String> questionAdapter;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_appslock_pswhint);

        action = getIntent().getAction();
        // Both compare actions, a change not launched from the hint check, and a create not
        // launched from settings get the question title; ACTION_CHANGE with extra_from_hint true,
        // as sent by the Setting compare branch below, falls through to the update title, as does
        // LockerViewService.action.change.
        if ("Setting.action.compare".equals(action) ||
                ACTION_COMPARE.equals(action)) {
            //init toolbar layout
            initToolBar(this, R.string.appslock_pswpro_title_question);
        } else if (ACTION_CHANGE.equals(action) &&
                !getIntent().getBooleanExtra("extra_from_hint", false)) {
            //init toolbar layout
            initToolBar(this, R.string.appslock_pswpro_title_question);
        } else if (ACTION_CREATE.equals(action) &&
                !getIntent().getBooleanExtra("extra_from_setting", false)) {
            //init toolbar layout
            initToolBar(this, R.string.appslock_pswpro_title_question);
        } else {
            //init toolbar layout
            initToolBar(this, R.string.update_security_question);
        }

        questionSpinner = (Spinner) findViewById(R.id.sp_appslock_question);
        answerInput = (EditText) findViewById(R.id.et_appslock_answer);
        hintView = (TextView) findViewById(R.id.tv_appslock_pswhint);
        hintButton = (Button) findViewById(R.id.btn_appslock_hint);
        // Spinner items come straight from the resource array, so the question later stored is
        // this display text.
        String[] hintQuestions = getResources().getStringArray(R.array.appslock_hint_questions);
        questionAdapter = new ArrayAdapter<String>(this,
                R.layout.item_appslock_pswhint, hintQuestions);
        questionSpinner.setAdapter(questionAdapter);

        // These analytics and event records run on every creation of the activity, before any
        // input.
        AnalyticsUtil.recordEventOnce(this, "AppLock",
                "AppLock_set_mb",
                "AppLock_set_mb_person");
        AnalyticsUtil.recordEvent(this, "AppLock",
                "AppLock_set_mb",
                "AppLock_setr_mb_num");
        EventLogger.logEventOnce("Event_AppLock", "AL_Count",
                "AL_set_mb");
        EventLogger.logEvent("Event_AppLock", "AL_Person",
                "AL_set_mb");

        questionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // On each selection the shown item text is recoloured white, the choice is logged with
            // a 1-based index (position 0 logs "1"), and the answer box is cleared so an answer
            // typed for one question is not submitted with another.
            @Override
            public void onItemSelected(
                    AdapterView<?> adapterView, View view, int position, long id) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                int index = position + 1;
                AnalyticsUtil.recordEventWithFallback(LockerPasswordHintActivity.this,
                        "AppLock",
                        "AppLock_set_mb",
                        "AppLock_setr_mb_num",
                        "" + index);
                EventLogger.logEventOnce("Event_AppLock", "AL_MB_itemChoice",
                        "" + index);
                answerInput.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        answerInput.addTextChangedListener(new TextWatcher() {
            // Any edit, including the programmatic clear after a wrong answer, hides the
            // wrong-answer hint.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        hintButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The question is taken as text, and the compare branches match stored text against
        // selected text, so changing a question string in the resources stops earlier saved pairs
        // from matching.
        String question = questionSpinner.getSelectedItem().toString();
        String answer = answerInput.getText().toString();
        // An empty answer is ignored in every mode, so no empty answer is ever saved or checked.
        if ("".equals(answer)) {
            return;
        }

        LockPrefs sp = new LockPrefs(this);
        Intent intent = new Intent();
        if (action != null && ACTION_CREATE.equals(action)) {
            sp.putValue(R.string.pref_key_pswhint_question, question);
            sp.putValue(R.string.pref_key_pswhint, answer);
            // The pair is committed before any routing, so it is stored whichever screen follows.
            sp.commit();

            // These caller-set flags send the user on to the hidden-photo or hidden-video area;
            // photos win when both are true.
            Boolean isSecert = getIntent().getBooleanExtra(LockerViewActivity.EXTRA_FROM_SECRET, false);
            Boolean isVideo = getIntent().getBooleanExtra(LockerViewActivity.EXTRA_FROM_VIDEOHIDE, false);
            List<VideoFolder> lists = new ArrayList<VideoFolder>();
            if (isSecert) {
                List<SecretFile> files = SecretFileUtils.listSecretFiles();
                File secretDir = new File(StoragePaths.secretDirPath);

                // When the stored list is null or empty but the folder exists, every entry except
                // .nomedia becomes a saved record under the bucket EvleTroFound and is added, so
                // files left in the folder still show up.
                if ((files == null || files.isEmpty()) && secretDir.exists()) {
                    if (files == null) files = new ArrayList<SecretFile>();
                    File[] fileList = secretDir.listFiles();
                    for (File f : fileList != null ? fileList : new File[0]) {
                        if (!f.getName().equals(".nomedia")) {
                            SecretFile sf = new SecretFile();
                            sf.fileName = f.getName();
                            sf.originPath = StoragePaths.originPath;
                            sf.bucketName = "EvleTroFound";
                            sf.save();
                            files.add(sf);
                        }
                    }
                }

                // With nothing hidden, the album screen gets the device image buckets with type 8
                // instead of hidden albums.
                if (files == null || files.isEmpty()) {
                    List<VideoFolder> allList = MediaQuery.getImageBuckets();
                    intent.putExtra("type", 8);
                    intent.putExtra("total", 0);
                    intent.putExtra("data", (Serializable) allList);
                    intent.setClass(this, SecretAlbumActivity.class);
                } else {
                    // group consecutive files with the same bucket name into one folder
                    List<PhotoItem> albums = new ArrayList<PhotoItem>();
                    // Files are grouped while the bucket name repeats: buckets A, A, B give
                    // folders A with 2 items and B with 1, but A, B, A gives three folders,
                    // because only neighbouring files merge. Each folder path ends with the last
                    // file name seen in its group.
                    String name = files.get(0).bucketName;
                    String path = "";
                    for (SecretFile f : files) {
                        PhotoItem item = new PhotoItem();
                        item.setPath(StoragePaths.secretDirPath + f.fileName);
                        if (name.equals(f.bucketName)) {
                            path = f.fileName;
                            albums.add(item);
                        } else {
                            VideoFolder folder = new VideoFolder();
                            folder.setPath(StoragePaths.secretDirPath);
                            folder.setPath(StoragePaths.secretDirPath + path);
                            folder.setFolderName(name);
                            // A copy is passed because albums is cleared and reused for the next
                            // group.
                            folder.setPhotos(new ArrayList<>(albums));
                            folder.setTotalCount(albums.size());
                            lists.add(folder);
                            albums.clear();
                            name = f.bucketName;
                            path = f.fileName;
                            albums.add(item);
                        }
                    }
                    // The last group is never closed inside the loop, so it is flushed here; when
                    // all files share one bucket, this is the only folder built.
                    VideoFolder folder = new VideoFolder();
                    folder.setPath(StoragePaths.secretDirPath + path);
                    folder.setFolderName(name);
                    folder.setPhotos(new ArrayList<>(albums));
                    folder.setTotalCount(albums.size());
                    lists.add(folder);
                    // Type 7 marks a list of hidden albums, as opposed to the type 8 device bucket
                    // list.
                    intent.putExtra("type", 7);
                    intent.putExtra("total", 0);
                    intent.putExtra("data", (Serializable) lists);
                    intent.setClass(this, SecretAlbumActivity.class);
                }
            } else if (isVideo) {
                // Same grouping as the photo branch, but item and folder paths are the stored file
                // names with no folder prefix, and no folder scan recovers missing records.
                List<VideoHideFile> files = VideoHideUtils.getVideoHideFiles();
                if (files != null && files.isEmpty()) {

                }
                if (files == null || files.isEmpty()) {
                    // With no hidden videos, the device video buckets go to VideoHideAlbumActivity
                    // with type 8; otherwise grouped folders go to VideoHideMainActivity with type
                    // 7.
                    List<VideoFolder> allList = MediaQuery.getVideoBuckets();
                    intent.putExtra("type", 8);
                    intent.putExtra("total", 0);
                    intent.putExtra("data", (Serializable) allList);
                    intent.setClass(this, VideoHideAlbumActivity.class);
                } else {
                    // group consecutive files with the same bucket name into one folder
                    List<PhotoItem> albums = new ArrayList<PhotoItem>();
                    String name = files.get(0).bucketName;
                    String path = "";
                    for (VideoHideFile f : files) {
                        PhotoItem item = new PhotoItem();
                        item.setPath(f.fileName);
                        if (name.equals(f.bucketName)) {
                            path = f.fileName;
                            albums.add(item);
                        } else {
                            VideoFolder folder = new VideoFolder();
                            folder.setPath(path);
                            folder.setFolderName(name);
                            folder.setPhotos(new ArrayList<>(albums));
                            folder.setTotalCount(albums.size());
                            lists.add(folder);
                            albums.clear();
                            name = f.bucketName;
                            path = f.fileName;
                            albums.add(item);
                        }
                    }
                    VideoFolder folder = new VideoFolder();
                    folder.setPath(path);
                    folder.setFolderName(name);
                    folder.setPhotos(new ArrayList<>(albums));
                    folder.setTotalCount(albums.size());
                    lists.add(folder);
                    intent.putExtra("type", 7);
                    intent.putExtra("total", 0);
                    intent.putExtra("data", (Serializable) lists);
                    intent.setClass(this, VideoHideMainActivity.class);
                }
            } else {
                // The first-setting flag is read here before it is cleared below, so only a create
                // made while it is still set goes to the add screen with extra_first_init.
                if (AppPreferences.isAppLockFirstSettingPsw()) {
                    intent.setClass(this, AppsLockAddActivity.class);
                    intent.putExtra("extra_first_init", true);
                } else {
                    intent.setClass(this, AppsLockMainActivity.class);
                }
            }

            startActivity(intent);
            // finish() does not end this method, so the flag below is still cleared after
            // navigation starts.
            finish();

            // Cleared on every create, whichever route was taken above.
            AppPreferences.setAppLockFirstSettingPsw(false);
        } else if (action != null && ACTION_COMPARE.equals(action)) {
            // Question and answer must both match the stored values exactly, case included, since
            // String.equals is used.
            if (sp.getHintQuestion().equals(question) && sp.getHint().equals(answer)) {
                intent.setClass(this, LockerViewActivity.class);
                intent.setAction(LockerViewActivity.ACTION_CREATE);
                intent.putExtra("extra_from_setting", true);
                startActivity(intent);
                finish();
            } else {
                hintView.setVisibility(View.VISIBLE);
                // On a miss the hint shows for 1000 ms, then is hidden and the answer cleared; the
                // clear also fires the text watcher, which hides the hint again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.GONE);
                        answerInput.setText("");
                    }
                }, 1000);
            }
        } else if (action != null && "LockerViewService.action.change".equals(action)) {
            // Same check as compare, but the next lock screen gets extra_from_service and is
            // started with FLAG_ACTIVITY_NEW_TASK.
            if (sp.getHintQuestion().equals(question) && sp.getHint().equals(answer)) {
                intent.setClass(this, LockerViewActivity.class);
                intent.setAction(LockerViewActivity.ACTION_CREATE);
                intent.putExtra("extra_from_service", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                hintView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.GONE);
                        answerInput.setText("");
                    }
                }, 1000);
            }
        } else if (action != null && "Setting.action.compare".equals(action)) {
            // A correct answer reopens this activity in change mode with extra_from_hint, which
            // gives it the update title and lets the user save a new pair.
            if (sp.getHintQuestion().equals(question) && sp.getHint().equals(answer)) {
                intent.setClass(this, LockerPasswordHintActivity.class);
                intent.setAction(ACTION_CHANGE);
                intent.putExtra("extra_from_hint", true);
                startActivity(intent);
                finish();
            } else {
                hintView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hintView.setVisibility(View.GONE);
                        answerInput.setText("");
                    }
                }, 1000);
            }
        } else if (action != null && ACTION_CHANGE.equals(action)) {
            // Change mode stores the new pair without checking the old one, then just closes.
            sp.putValue(R.string.pref_key_pswhint_question, question);
            sp.putValue(R.string.pref_key_pswhint, answer);
            sp.commit();
            finish();
        }
    }
}
