package com.bumptech.glide.request.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * Wraps a factory of Drawable transitions: each resource is turned into a Bitmap, wrapped in a
 * BitmapDrawable and handed to the wrapped transition.
 *
 * @param <R> The type of the resource that is converted to a Bitmap.
 */
public abstract class a<R> implements g<R> {
  private final g<Drawable> a;

  /**
   * The factory passed here produces the transition that finally receives the BitmapDrawable.
   */
  public a(g<Drawable> wrappedFactory) {
    a = wrappedFactory;
  }

  @Override
  public f<R> a(DataSource dataSource, boolean isFirstResource) {
    f<Drawable> wrappedTransition =
        a.a(dataSource, isFirstResource);
    // Each call returns a new wrapper around the transition made for the same data source and
    // first-resource flag.
    return new a_2(wrappedTransition);
  }

  /**
   * Subclasses supply the Bitmap to show; it is called once for each transition call.
   */
  protected abstract Bitmap a(R current);

  private final class a_2 implements f<R> {
    private final f<Drawable> b;

    a_2(f<Drawable> delegate) {
      this.b = delegate;
    }

    @Override
    public boolean a(R current, f.a adapter) {
      Resources resources = adapter.b().getResources();
      // Uses the Resources of the object returned by adapter.b(), so the BitmapDrawable takes its
      // density from there.
      BitmapDrawable forwardingDrawable = new BitmapDrawable(resources, a.this.a(current));
      return b.a(forwardingDrawable, adapter);
    }
  }
}
