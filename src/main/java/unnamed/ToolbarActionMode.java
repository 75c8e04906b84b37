/*
 * Implements an action mode shown in an ActionBarContextView. Title, subtitle, custom view and
 * optional-title settings are forwarded to that view, menu item clicks and menu updates go to the
 * callback, and finishing notifies the callback at most once. The custom view is held only through
 * a weak reference, so b can return null once that view is collected.
 */
package unnamed;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ToolbarActionMode extends gx implements o88 {
    public Context context;
    public ActionBarContextView actionBarView;
    public ol callback;
    public boolean finished;
    public q88 menu;
    public WeakReference anchorRef;

    @Override // unnamed.gx
    public final void a() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.c(this);
    }

    @Override // unnamed.gx
    public final View b() {
        WeakReference weakReference = this.anchorRef;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // unnamed.gx
    public final q88 c() {
        return this.menu;
    }

    @Override // unnamed.o88
    public final boolean d(q88 menuBuilder, MenuItem menuItem) {
        // Item selection is passed to the fx stored in callback.w with this mode first; its
        // boolean becomes the result.
        return ((fx) this.callback.w).b(this, menuItem);
    }

    @Override // unnamed.gx
    public final MenuInflater e() {
        // A new lcb is made on every call from the bar view's context, not from the context field.
        return new lcb(this.actionBarView.getContext());
    }

    @Override // unnamed.gx
    public final CharSequence f() {
        return this.actionBarView.getSubtitle();
    }

    @Override // unnamed.gx
    public final CharSequence g() {
        return this.actionBarView.getTitle();
    }

    @Override // unnamed.gx
    public final void h() {
        // h passes this mode and its menu to callback.i; the o88 hook i runs h and then
        // actionBarView.i, in that order.
        this.callback.i(this, this.menu);
    }

    @Override // unnamed.o88
    public final void i(q88 menuBuilder) {
        h();
        this.actionBarView.i();
    }

    @Override // unnamed.gx
    public final boolean j() {
        return this.actionBarView.e0;
    }

    @Override // unnamed.gx
    public final void k(View view) {
        this.actionBarView.setCustomView(view);
        // A null view clears the reference so b returns null; otherwise b returns the view until
        // it is garbage-collected.
        this.anchorRef = view != null ? new WeakReference(view) : null;
    }

    @Override // unnamed.gx
    public final void l(int i) {
        // Resource ids are resolved through the context field and passed to the string setters, so
        // context must be set before either id overload is called.
        m(this.context.getString(i));
    }

    @Override // unnamed.gx
    public final void m(CharSequence charSequence) {
        this.actionBarView.setSubtitle(charSequence);
    }

    @Override // unnamed.gx
    public final void n(int i) {
        o(this.context.getString(i));
    }

    @Override // unnamed.gx
    public final void o(CharSequence charSequence) {
        this.actionBarView.setTitle(charSequence);
    }

    @Override // unnamed.gx
    public final void p(boolean z) {
        // w is a field inherited from gx; it is set before the bar view is told, so both hold the
        // same flag.
        this.w = z;
        this.actionBarView.setTitleOptional(z);
    }
}
