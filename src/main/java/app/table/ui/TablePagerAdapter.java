/*
 * Supplies a two-page ViewPager2: position 0 creates an EditTableFragment through its factory, and
 * every other position creates a new TableListFragment.
 */
package app.table.ui;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import ui.editrow.EditTableFragment;
import ui.editrow.TableListFragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

public class TablePagerAdapter extends FragmentStateAdapter {
   public TablePagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
      super(fragmentManager, lifecycle);
   }

   @Override
   public Fragment createFragment(int position) {
      return (Fragment)(position == 0 ? EditTableFragment.newInstance() : new TableListFragment());
   }

   @Override
   public int getItemCount() {
      return 2;
   }
}
