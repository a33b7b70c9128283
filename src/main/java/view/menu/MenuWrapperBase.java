/*
 * Keeps a lazily created cache from support menu items to MenuItemWrapper objects, so wrapping the
 * same item again returns the same wrapper; other items and submenus pass through unchanged.
 * clearCaches empties both caches, and the remove methods drop cached entries by group or by item
 * id.
 */
package view.menu;

import a0.X;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import z1.b_2;

abstract class MenuWrapperBase {
    private X menuItemMap;
    private X subMenuMap;
    final Context context;

    MenuWrapperBase(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Only b_2 items are wrapped; any other MenuItem is returned as is.
        if (menuItem instanceof b_2) {
            b_2 supportMenuItem = (b_2)menuItem;
            // The cache is created on first wrap, so the remove methods must tolerate null.
            if (this.menuItemMap == null) {
                this.menuItemMap = new X();
            }

            // Reusing the stored wrapper keeps one wrapper per item across calls.
            MenuItem wrapper = (MenuItem)this.menuItemMap.get(menuItem);
            if (wrapper == null) {
                wrapper = new MenuItemWrapper(this.context, supportMenuItem);
                this.menuItemMap.put(supportMenuItem, wrapper);
            }

            return wrapper;
        } else {
            return menuItem;
        }
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        return subMenu;
    }

    final void clearCaches() {
        if (this.menuItemMap != null) {
            this.menuItemMap.clear();
        }

        if (this.subMenuMap != null) {
            this.subMenuMap.clear();
        }

    }

    final void removeByGroup(int groupId) {
        if (this.menuItemMap != null) {
            int i = 0;

            while(i < this.menuItemMap.size()) {
                b_2 supportItem = (b_2)this.menuItemMap.g(i);
                if (supportItem.getGroupId() == groupId) {
                    // Stepping i back cancels the ++i below, so after a match the loop checks
                    // index i again; size() is re-read on every pass.
                    this.menuItemMap.i(i);
                    --i;
                }

                ++i;
            }
        }

    }

    final void removeById(int id) {
        if (this.menuItemMap != null) {
            int count = this.menuItemMap.size();
            int i = 0;

            while(i < count) {
                // Stops at the first match, so only one entry per id is affected, and count is
                // never used after a change.
                if (((b_2)this.menuItemMap.g(i)).getItemId() == id) {
                    this.menuItemMap.i(i);
                    return;
                }
                ++i;
            }
        }
    }
}
