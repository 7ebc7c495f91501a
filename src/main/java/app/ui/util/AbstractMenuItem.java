/*
 * A menu item that lives on an ordinary View instead of a platform menu. Setters store values in
 * public fields and return this so calls can be chained, and the getters read those fields back.
 * The action view ties things together: setActionView makes this object the view's click listener,
 * and the enabled and visible state is read from and written to that view. A click reaches
 * onClick, which either starts the stored intent or forwards to the menu-item click listener.
 * Group, order, submenu, menu info and action-view expansion report fixed defaults instead of
 * stored state.
 */
package app.ui.util;

import android.content.Context;
import android.content.Intent;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

public abstract class AbstractMenuItem implements MenuItem, View.OnClickListener {
    public ActionProvider actionProvider;
    public View actionView;
    public char alphabeticShortcut;
    public Context context;
    public boolean checkable;
    public boolean checked;
    public char numericShortcut;
    public int itemId;
    public CharSequence title;
    public CharSequence titleCondensed;
    public Intent intent;

    public MenuItem.OnMenuItemClickListener menuItemClickListener;

    public AbstractMenuItem(Context context) {
        this.context = context;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    public MenuItem.OnMenuItemClickListener getOnMenuItemClickListener() {
        return this.menuItemClickListener;
    }

    @Override
    public ActionProvider getActionProvider() {
        return this.actionProvider;
    }

    @Override
    public View getActionView() {
        return this.actionView;
    }

    @Override
    public char getAlphabeticShortcut() {
        return this.alphabeticShortcut;
    }

    /**
     * Grouping isn't tracked, so every item reports group 0; getOrder below reports 0 in the same
     * way.
     */
    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public int getItemId() {
        return this.itemId;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public char getNumericShortcut() {
        return this.numericShortcut;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public SubMenu getSubMenu() {
        // No submenu is ever attached, which matches hasSubMenu returning false.
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public CharSequence getTitleCondensed() {
        return this.titleCondensed;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return this.checkable;
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        // This needs an action view to be set first, otherwise it throws NullPointerException;
        // setEnabled and setVisible have the same need.
        return getActionView().getVisibility() == View.VISIBLE;
    }

    /**
     * The intent takes precedence. When both an intent and a listener are set, only the activity
     * is started and the listener is never called. When neither is set, the click does nothing.
     */
    @Override
    public void onClick(View view) {
        if (this.intent != null) {
            this.context.startActivity(this.intent);
            return;
        }
        if (getOnMenuItemClickListener() != null) {
            getOnMenuItemClickListener().onMenuItemClick(this);
        }
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        this.actionProvider = actionProvider;
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        // The layout is inflated without a parent and then passed through setActionView(View), so
        // the inflated view gets this object as its click listener too.
        setActionView(LayoutInflater.from(this.context).inflate(resId, null));
        return this;
    }

    @Override
    public MenuItem setActionView(View actionView) {
        this.actionView = actionView;
        // This registration is what routes the view's clicks into onClick. A null view fails here
        // because the listener is set right after the assignment.
        this.actionView.setOnClickListener(this);
        return this;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        this.alphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        this.checkable = checkable;
        return this;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        getActionView().setEnabled(enabled);
        return this;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        this.numericShortcut = numericChar;
        return this;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
        return this;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        // Following the MenuItem signature, the numeric character comes first and the alphabetic
        // character second.
        this.alphabeticShortcut = alphaChar;
        this.numericShortcut = numericChar;
        return this;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int arg0) {
        return this;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // The resource id is resolved through the stored context, and the resulting text goes
        // through setTitle(CharSequence), so both overloads end in the same field.
        return setTitle(this.context.getString(title));
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        this.titleCondensed = title;
        return this;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Visibility is stored only on the action view, and isVisible reads it back from there.
        ViewUtils2.setVisibilityFlag(getActionView(), visible);
        return this;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener arg0) {
        return this;
    }
}
