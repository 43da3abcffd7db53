/*
 * Supplies one fragment per file picker tab. The tab count and titles come from the
 * file_picker_tabs string array, and the multiple flag is passed to each fragment.
 * FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so a page is
 * built when the pager first needs it.
 */
package g.v.q.picker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.branoro.filepicker.R;
import com.branoro.filepicker.fragment.CategoryCommomFragment;
import com.branoro.filepicker.fragment.PictureFragment;
import com.branoro.filepicker.type.CategoryType;

import androidx.fragment.app.FragmentPagerAdapter;

public class FilePickerPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;
    public boolean multiple;

    public FilePickerPagerAdapter(AppCompatActivity activity, boolean multiple) {
        super(activity.getSupportFragmentManager());
        this.multiple = multiple;
        titles = activity.getResources().getStringArray(R.array.file_picker_tabs);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // Positions 0 to 4 map to documents, pictures, video, audio and others. Any other position
        // falls back to documents, so an array longer than five entries shows document lists on
        // its extra tabs.
        switch (position) {
            case 0:
                fragment = CategoryCommomFragment.create(CategoryType.DOCUMENT, multiple);
                break;
            case 1:
                fragment = PictureFragment.newInstance(multiple);
                break;
            case 2:
                fragment = CategoryCommomFragment.create(CategoryType.VIDEO, multiple);
                break;
            case 3:
                fragment = CategoryCommomFragment.create(CategoryType.AUDIO, multiple);
                break;
            case 4:
                fragment = CategoryCommomFragment.create(CategoryType.OTHERS, multiple);
                break;
            default:
                fragment = CategoryCommomFragment.create(CategoryType.DOCUMENT, multiple);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so the position must lie below getCount.
        return titles[position];
    }

}
