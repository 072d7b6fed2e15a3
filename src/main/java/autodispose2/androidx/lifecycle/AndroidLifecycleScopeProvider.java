/*
 * Ties an AndroidX Lifecycle to AutoDispose scopes. lifecycle() gives the event stream from a
 * LifecycleEventsObservable, correspondingEvents() maps the latest event to the event that ends
 * the scope, and requestScope hands this provider to LifecycleScopes.resolveScopeFromLifecycle,
 * which combines the two. Every from overload ends in the constructor: LifecycleOwner forms pass
 * on its lifecycle, and a fixed event is wrapped in UntilEventFunction.
 */
package autodispose2.androidx.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.OutsideScopeException;
import autodispose2.lifecycle.CorrespondingEventsFunction;
import autodispose2.lifecycle.LifecycleEndedException;
import autodispose2.lifecycle.LifecycleScopeProvider;
import autodispose2.lifecycle.LifecycleScopes;

import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

public final class AndroidLifecycleScopeProvider implements LifecycleScopeProvider<Lifecycle.Event> {
    /**
     * This is the default mapper. It calls correspondingEvent, so it throws once the lifecycle has
     * stopped or been destroyed.
     */
    public static final CorrespondingEventsFunction<Lifecycle.Event> DEFAULT_CORRESPONDING_EVENTS = event -> correspondingEvent(event);
    /**
     * The one event source behind both lifecycle() and peekLifecycle(), built from the lifecycle
     * at construction.
     */
    public final LifecycleEventsObservable lifecycleObservable;
    /**
     * Set per provider: DEFAULT_CORRESPONDING_EVENTS, unless a from overload supplies a fixed
     * event or its own function.
     */
    public final CorrespondingEventsFunction<Lifecycle.Event> boundaryResolver;

    public AndroidLifecycleScopeProvider(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> mapper) {
        this.lifecycleObservable = new LifecycleEventsObservable(lifecycle);
        this.boundaryResolver = mapper;
    }

    /**
     * Takes the default mapper, so a last event of ON_STOP or ON_DESTROY makes the mapping throw.
     */
    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle) {
        return from(lifecycle, DEFAULT_CORRESPONDING_EVENTS);
    }

    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle, Lifecycle.Event untilEvent) {
        return from(lifecycle, new UntilEventFunction(untilEvent));
    }

    public static AndroidLifecycleScopeProvider from(Lifecycle lifecycle, CorrespondingEventsFunction<Lifecycle.Event> untilEventFunction) {
        return new AndroidLifecycleScopeProvider(lifecycle, untilEventFunction);
    }

    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner) {
        return from(owner.getLifecycle());
    }

    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return from(owner.getLifecycle(), untilEvent);
    }

    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner, CorrespondingEventsFunction<Lifecycle.Event> untilEventFunction) {
        return from(owner.getLifecycle(), untilEventFunction);
    }

    // Maps the last lifecycle event to the event that ends its scope
    public static Lifecycle.Event correspondingEvent(Lifecycle.Event lastEvent) throws OutsideScopeException {
        // For example, a last event of ON_RESUME gives ON_PAUSE, and ON_PAUSE gives ON_STOP,
        // because a paused owner is still started.
        switch (lastEvent) {
            case ON_CREATE:
                return Lifecycle.Event.ON_DESTROY;
            case ON_START:
                return Lifecycle.Event.ON_STOP;
            case ON_RESUME:
                return Lifecycle.Event.ON_PAUSE;
            case ON_PAUSE:
                return Lifecycle.Event.ON_STOP;
            // ON_STOP, ON_DESTROY and ON_ANY land here, since no later event is left to end a
            // scope.
            default:
                throw new LifecycleEndedException("Lifecycle has ended! Last event was " + lastEvent);
        }
    }

    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        return this.lifecycleObservable;
    }

    @Override
    public CorrespondingEventsFunction<Lifecycle.Event> correspondingEvents() {
        return this.boundaryResolver;
    }

    @Override
    public CompletableSource requestScope() {
        // Resolution reads this provider's lifecycle() and correspondingEvents().
        return LifecycleScopes.resolveScopeFromLifecycle(this);
    }

    @Override
    public Lifecycle.Event peekLifecycle() {
        // getValue is read only after backfillEvents has run on the same observable.
        this.lifecycleObservable.backfillEvents();
        return this.lifecycleObservable.getValue();
    }

    public static class UntilEventFunction implements CorrespondingEventsFunction<Lifecycle.Event> {
        public final Lifecycle.Event untilEvent;

        public UntilEventFunction(Lifecycle.Event event) {
            this.untilEvent = event;
        }

        @Override
        public Lifecycle.Event apply(Lifecycle.Event lifecycle) throws OutsideScopeException {
            // Ignores the incoming event. With ON_DESTROY fixed, a scope begun at ON_RESUME ends
            // at ON_DESTROY, not ON_PAUSE, and apply never throws.
            return this.untilEvent;
        }
    }
}
