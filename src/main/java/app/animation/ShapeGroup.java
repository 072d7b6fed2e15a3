package app.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start, end and offset animations of one trim path and passes each call of a() on to
 * its own listeners.
 */
public class ShapeGroup implements c_2, e0.a.b  {
  public final List<e0.a.b> listeners = new ArrayList<>();
  public final boolean hidden;
  public final i0.s_2.a mergeMode;
  public final e0.a<?, Float> startAnimation;
  public final e0.a<?, Float> endAnimation;
  public final e0.a<?, Float> offsetAnimation;

  public ShapeGroup(j0.b layer, i0.s_2 shapeTrimPath) {
    shapeTrimPath.c();
    this.hidden = shapeTrimPath.g();
    this.mergeMode = shapeTrimPath.f();
    this.startAnimation = shapeTrimPath.e().a();
    this.endAnimation = shapeTrimPath.b().a();
    this.offsetAnimation = shapeTrimPath.d().a();

    layer.i(this.startAnimation);
    layer.i(this.endAnimation);
    layer.i(this.offsetAnimation);

    this.startAnimation.a(this);
    this.endAnimation.a(this);
    this.offsetAnimation.a(this);
  }

  @Override public void a() {
    // The index loop reads size() on every pass. Listeners added during the loop are called too,
    // in insertion order, with no ConcurrentModificationException.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).a();
    }
  }

  /**
   * Left empty: the group takes nothing from the content lists.
   */
  @Override public void b(List<c_2> content, List<c_2> content2) {
  }

  public void addListener(e0.a.b listener) {
    listeners.add(listener);
  }

  public e0.a<?, Float> getEndAnimation() {
    return endAnimation;
  }

  public e0.a<?, Float> getOffsetAnimation() {
    return offsetAnimation;
  }

  public e0.a<?, Float> getStartAnimation() {
    return startAnimation;
  }

  public i0.s_2.a getMergeMode() {
    return mergeMode;
  }

  public boolean isHidden() {
    return hidden;
  }
}
