/*
 * Base RxJava Observer that subclasses extend, overriding only the callbacks they need.
 * Subscription, items and completion do nothing by default. Errors are logged under the given tag,
 * with a "Method name():" prefix built in the constructor, and the stack trace is printed.
 */
package com.sellatec.knowledge;

import com.sellatec.util.Logger;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

/**
 * 所有的Observer，都不需要处理Disposable。直接继承AbstractBasePresenter即可。
 * 
 */
public abstract class AbstractBasePresenter<T> implements Observer<T>
{
    private String mTag;

    private String mMethodName;

    /**
     * The prefix is built once and onError appends to it without resetting, so a second error on
     * the same instance logs both messages.
     */
    private StringBuffer mBuffer;

    public AbstractBasePresenter(String tag, String methodName)
    {
        mTag = tag;
        mMethodName = methodName;
        mBuffer = new StringBuffer();
        mBuffer.append("Method ");
        mBuffer.append(mMethodName);
        mBuffer.append("():");
    }

    @Override
    public void onSubscribe(@NonNull Disposable d)
    {
    }

    @Override
    public void onNext(T t)
    {

    }

    @Override
    public void onComplete()
    {

    }

    @Override
    public void onError(@NonNull Throwable e)
    {
        mBuffer.append(e.getLocalizedMessage());
        Logger.e(mTag, "onError---->" + mBuffer.toString());
        e.printStackTrace();

        if (e instanceof ConnectException)
        {
        }
        else if (e instanceof SocketTimeoutException)
        {
        }
    }
}
