package app.table.ui;

import R2.a_2;

import ui.editrow.EditRowDetailsFragment;
import ui.editrow.EditRowFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.q;
import androidx.lifecycle.k_2;

/**
 * Two pages: position 0 is the row editor, any other position the details page.
 */
public class TablePagerAdapter extends a_2 {
   public TablePagerAdapter(q fragmentManager, k_2 lifecycle) {
      super(fragmentManager, lifecycle);
   }

   @Override
   public Fragment H(int position) {
      return (Fragment)(position == 0 ? EditRowFragment.newInstance() : new EditRowDetailsFragment());
   }

   @Override
   public int j() {
      return 2;
   }
}
