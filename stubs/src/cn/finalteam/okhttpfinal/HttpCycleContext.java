// Replacement of okhttpfinal: the owner (screen) of requests; its key tags them so they can be cancelled together.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    /** Key that tags the requests made for this owner; may be null (then they are not tagged). */
    String getHttpTaskKey();
}
