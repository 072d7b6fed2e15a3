/*
 * Turns one trim path into three float animations, start, end and offset, and registers them on
 * the owning layer so the layer drives their progress. This object listens to all three. On any
 * change it calls every listener added through addListener() in the order they were added, and a
 * listener added twice is called twice. It keeps no drawing state of its own: setContents() does
 * nothing, and the getters expose the animations and the trim path's hidden flag and type.
 */
package app.animation;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start, end and offset animations of one trim path and passes each call of onValueChanged() on to
 * its own listeners.
 */
public class ShapeGroup implements Content, BaseKeyframeAnimation.AnimationListener  {
  /**
   * Public and unguarded, so callers may also add to it directly instead of through addListener().
   */
  public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
  private final String name;
  public final boolean hidden;
  public final ShapeTrimPath.Type mergeMode;
  public final BaseKeyframeAnimation<?, Float> startAnimation;
  public final BaseKeyframeAnimation<?, Float> endAnimation;
  public final BaseKeyframeAnimation<?, Float> offsetAnimation;

  public ShapeGroup(BaseLayer layer, ShapeTrimPath shapeTrimPath) {
    this.name = shapeTrimPath.getName();
    this.hidden = shapeTrimPath.isHidden();
    this.mergeMode = shapeTrimPath.getType();
    this.startAnimation = shapeTrimPath.getStart().createAnimation();
    this.endAnimation = shapeTrimPath.getEnd().createAnimation();
    this.offsetAnimation = shapeTrimPath.getOffset().createAnimation();

    layer.addAnimation(this.startAnimation);
    layer.addAnimation(this.endAnimation);
    layer.addAnimation(this.offsetAnimation);

    // Listening starts after the animations are added to the layer; each of the three notifies
    // separately, so a change in all three forwards three calls to every listener.
    this.startAnimation.addUpdateListener(this);
    this.endAnimation.addUpdateListener(this);
    this.offsetAnimation.addUpdateListener(this);
  }

  @Override public void onValueChanged() {
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override public void setContents(List<Content> content, List<Content> content2) {
  }

  @Override public String getName() {
    return name;
  }

  public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    listeners.add(listener);
  }

  public BaseKeyframeAnimation<?, Float> getEndAnimation() {
    return endAnimation;
  }

  public BaseKeyframeAnimation<?, Float> getOffsetAnimation() {
    return offsetAnimation;
  }

  public BaseKeyframeAnimation<?, Float> getStartAnimation() {
    return startAnimation;
  }

  public ShapeTrimPath.Type getMergeMode() {
    return mergeMode;
  }

  public boolean isHidden() {
    return hidden;
  }
}
