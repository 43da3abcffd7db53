/*
 * Developer-only advice on the chat photo picker. When DeveloperBean.CRAZY_IMG_MODE is set, it
 * ticks the fragment's checkbox after the media list loads and again after the selection is
 * cleared, and it preselects up to the first 100 loaded items. Those rows are read from the
 * adapter's cursor on an IO thread and handed back to the main thread, where the adapter adds them
 * to its selection and redraws. With the flag off, both advices do nothing.
 */
package app.aop;

import android.database.Cursor;

import com.drarezo.dev.DeveloperBean;
import com.drarezo.matisse.internal.entity.Item;
import com.drarezo.session.chat.ChatPhotoFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DevAspect {
    //声明静态成员变量，后面获取当前类的实例化对象会使用到
    public static DevAspect instance = null;
    //这里静态代码块中做是为了保证实例化对象的过程中不出现异常
    public static Throwable initError;

    static {
        try {
            //实例化对象；
            initAspect();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void initAspect() {
        instance = new DevAspect();
    }

    /**
     * Returns the instance made in the static block, or throws with the stored construction error
     * as the cause.
     */
    public static DevAspect aspectOf() {
        if (null == instance) {
            throw new NoAspectBoundException("com.drarezo.aop.DevAspect", initError);
        }
        return instance;
    }

    public static boolean hasAspect() {
        return instance != null;
    }

    @After("execution(*  com.drarezo.session.chat.ChatPhotoFragment.onLoadFinished(..))")
    public void checkSelectedImages(JoinPoint point) {
        if (DeveloperBean.CRAZY_IMG_MODE) {
            ChatPhotoFragment fragment = (ChatPhotoFragment) point.getTarget();
            fragment.checkbox.setChecked(true);
            // The cursor is read inside fromCallable so the scan runs on the io scheduler; the
            // results are observed on the main thread because the adapter is changed there.
            Observable.fromCallable(() -> {
                Cursor cursor = fragment.mAdapter.getCursor();
                List<Item> items = new ArrayList<>(100);
                // moveToFirst returns false for an empty cursor, so the loop adds nothing and an
                // empty list is selected; otherwise it stops at 100 rows or at the last row,
                // whichever comes first, so 40 rows give 40 items.
                boolean hasRow = cursor.moveToFirst();
                for (int i = 0; hasRow && i < 100; i++) {
                    items.add(Item.valueOf(cursor));
                    hasRow = cursor.moveToNext();
                }
                return items;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(items -> {
                fragment.mAdapter.addSelect(items);
                fragment.mAdapter.notifyDataSetChanged();
            }, Throwable::printStackTrace);
        }
    }

    /**
     * After the selection is cleared, the checkbox is checked again when the developer flag is on.
     */
    @After("execution(*  com.drarezo.session.chat.ChatPhotoFragment.clearSelected(..))")
    public void checkAfterClearSelected(JoinPoint point) {
        if (DeveloperBean.CRAZY_IMG_MODE) {
            ChatPhotoFragment fragment = (ChatPhotoFragment) point.getTarget();
            fragment.checkbox.setChecked(true);
        }
    }

}
