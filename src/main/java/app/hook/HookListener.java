package app.hook;

/**
 * Handed by a screen to FragmentRouter and SecondaryFragmentRouter together with the fragment it
 * asks for, so the fragment factory knows who hosts the fragment. It declares no calls: hosts
 * pass an empty implementation.
 */
public interface HookListener {
}
