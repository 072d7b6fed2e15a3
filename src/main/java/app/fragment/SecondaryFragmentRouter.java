/*
 * Singleton that passes second-level fragment creation to a BundleFragmentFactory held in a public
 * field, and returns null from every method while that field is unset. Each router method forwards
 * its arguments unchanged to one factory method whose name differs from its own.
 */
package app.fragment;

import android.os.Bundle;

import app.hook.HookListener;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * 二级Fragment路由管理类
 * 用于创建和管理二级Fragment的路由工厂
 */
public class SecondaryFragmentRouter {
    
    public static SecondaryFragmentRouter instance;
    
    /**
     * Must be assigned before use; while it is null, each router method returns null.
     */
    public BundleFragmentFactory factory;
    
    public static SecondaryFragmentRouter getInstance() {
        if (instance == null) {
            instance = new SecondaryFragmentRouter();
        }
        return instance;
    }
    
    public interface BundleFragmentFactory {
        BaseFragment createFragmentFromArgs(Bundle bundle);
        BaseFragment createBundleFragment(Bundle bundle);
        BaseFragment createNamedFragment(String fragmentName, HookListener hookListener);
    }
    
    /**
     * Calls the factory's createFragmentFromArgs, which is a different method from this class's
     * createFragmentFromArgs below. That one calls createBundleFragment instead.
     */
    public BaseFragment createFragmentFromBundle(Bundle bundle) {
        if (factory != null) {
            return factory.createFragmentFromArgs(bundle);
        }
        return null;
    }
    
    public BaseFragment createFragmentFromArgs(Bundle args) {
        if (factory != null) {
            return factory.createBundleFragment(args);
        }
        return null;
    }
    
    public BaseFragment createFragment(String fragmentName, HookListener hookListener) {
        if (factory != null) {
            return factory.createNamedFragment(fragmentName, hookListener);
        }
        return null;
    }
}
