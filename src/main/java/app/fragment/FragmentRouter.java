/*
 * Singleton that passes fragment creation to whatever FragmentFactory sits in its public factory
 * field. Each create method forwards its arguments unchanged to the factory method of the same
 * name and returns its fragment. Until a factory is assigned, every method returns null, so the
 * factory must be set before any fragment is requested.
 */
package app.fragment;

import android.os.Bundle;

import app.hook.HookListener;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * Fragment路由管理类
 * 用于创建和管理Fragment的路由工厂
 */
public class FragmentRouter {
    
    public static FragmentRouter instance;
    
    /**
     * Assigned from outside this class; while it is null, all three create methods below return
     * null instead of throwing.
     */
    public FragmentFactory factory;
    
    public static FragmentRouter getInstance() {
        if (instance == null) {
            instance = new FragmentRouter();
        }
        return instance;
    }
    
    public interface FragmentFactory {
        BaseFragment createFragment(String key, int type, boolean isLeft, HookListener hookListener);
        BaseFragment createFragmentFromBundle(Bundle bundle);
        BaseFragment createFragmentByName(String fragmentName, HookListener hookListener);
    }
    
    public BaseFragment createFragment(String key, int type, boolean isLeft, HookListener hookListener) {
        if (factory != null) {
            return factory.createFragment(key, type, isLeft, hookListener);
        }
        return null;
    }
    
    public BaseFragment createFragmentFromBundle(Bundle bundle) {
        if (factory != null) {
            return factory.createFragmentFromBundle(bundle);
        }
        return null;
    }
    
    public BaseFragment createFragmentByName(String fragmentName, HookListener hookListener) {
        if (factory != null) {
            return factory.createFragmentByName(fragmentName, hookListener);
        }
        return null;
    }
}
