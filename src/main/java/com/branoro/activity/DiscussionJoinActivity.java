/*
 * Shows one discussion, named by the jid extra, and offers either to quit it or to ask to join it.
 * afterView decides once whether the user already belongs, labels the button to match, loads the
 * RyDiscussion, and closes the screen if the manager has none for that jid. clickJoin reads the
 * cached flag and discussion to show a confirm dialog. Its OK button either quits the discussion
 * or invites the connection's own jid, and closes the screen only when that call returns without
 * an exception.
 */
package com.branoro.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.common.log.FxLog;
import com.branoro.mmp2.R;
import com.lannonix.unicorn.helper.RooyeeIntentBuilder;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussion;
import com.lannonix.unicorn.xmpp.interfaces.RyDiscussionManager;

import java.util.Collection;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EActivity(R.layout.activity_discussion_join)
public class DiscussionJoinActivity extends MdBaseActivity {

    @ViewById(R.id.name)
    TextView name;

    @ViewById(R.id.jid)
    TextView jidView;

    @Extra
    String jid;

    @Inject
    RyDiscussionManager discussionManager;

    @ViewById(R.id.quit_or_apply)
    Button quit_or_apply;

    @StringRes(R.string.discussion_apply_join)
    String discussion_apply_join;

    @StringRes(R.string.discussion_setting_quit)
    String discussion_setting_quit;

    /**
     * Cached in afterView and used by the dialog callbacks in clickJoin.
     */
    private RyDiscussion discussion;

    /**
     * Set once in afterView; clickJoin picks quit or join from this value, so membership changes
     * while the screen is open are not reflected.
     */
    private boolean isMyDiscussion;

    @AfterViews
    void afterView() {
        getCustomActionBar().setTitle("");
        // Membership is decided before the discussion itself is loaded, so the button label is
        // chosen even when the screen then closes.
        isMyDiscussion = isMyDiscussion(jid);
        if (!isMyDiscussion) {
            quit_or_apply.setText(discussion_apply_join);
        }else {
            quit_or_apply.setText(discussion_setting_quit);
        }
        this.discussion = this.discussionManager.getDiscussion(jid);
        // A jid the manager does not know ends the screen; otherwise its subject becomes the
        // displayed name.
        if (this.discussion == null) {
            finish();
        }else {
            name.setText(discussion.getSubject());
        }
    }

    /**
     * Scans the manager's discussions and compares jids by exact string equality, so two forms of
     * the same jid that differ as strings do not match. Any exception thrown while reading or
     * scanning is logged and reported as not a member.
     */
    private boolean isMyDiscussion(String jid) {
        try {
            Collection<RyDiscussion> discussions = discussionManager.getDiscussions();
            for (RyDiscussion singleDiscussion : discussions ) {
                if (jid.equals(singleDiscussion.getJid())) {
                    return true;
                }
            }
        } catch (Exception e){
            FxLog.e( e.getMessage() );
        }
        return false;
    }

    /**
     * 查看讨论组成员
     * */
    @Click(R.id.discussion_member)
    void clickMember() {
        startActivity(RooyeeIntentBuilder.buildDiscussionMember(jid));
    }

    @Click(R.id.quit_or_apply)
    void clickJoin() {
        // Both branches build the same kind of confirm dialog; only the titles, message and the
        // action run on OK differ.
        if (isMyDiscussion) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.discussion_setting_quit);
            builder.setMessage(R.string.discussion_setting_warning_quit);
            builder.setNegativeButton(R.string.cancel,null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Runs on the UI thread inside the dialog callback; if quit throws, the
                        // error is logged and the screen stays open.
                        discussion.quit();
                        finish();
                    } catch ( Exception e ) {
                        FxLog.e( e.getMessage() );
                    }
                }
            });
            // mDialog is inherited; it holds the dialog that is created and shown here.
            mDialog = builder.create();
            mDialog.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.discussion_apply_join);
            builder.setMessage(R.string.discussion_apply_join);
            builder.setNegativeButton(R.string.cancel,null);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Joining is done by inviting the user's own jid, taken from connection,
                        // into the discussion; as with quit, a failure only logs and leaves the
                        // screen open.
                        discussion.invite(connection.getJid());
                        finish();
                    } catch ( Exception e ) {
                        FxLog.e( e.getMessage() );
                    }
                }
            });
            mDialog = builder.create();
            mDialog.show();
        }
    }
}
