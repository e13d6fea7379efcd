/*
 * Asynchronous request callback: subclasses must implement failed and success(Object), while the
 * other success overloads and progress default to empty.
 */
package xian.com.cn.common.http;

/**
 * 异步回调方法
 */
public abstract class BaseCallBack {

    public abstract void failed(Object o);

    public abstract void success(Object o);

    public void success(){
        //空实现
    }


    public void success(Object... s) {
        //空实现
    }

    public void progress(long max, long progress, Object o) {
        //空实现
    }

}
