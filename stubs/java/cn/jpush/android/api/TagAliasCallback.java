// Stand-in for the JPush SDK (see JPushInterface): the type of setTags' callback, which the app
// passes as null.
package cn.jpush.android.api;

public interface TagAliasCallback {
}
