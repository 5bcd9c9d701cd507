/*
 * Delivers SDK events to the host by checking whether the given Context implements TokenListener
 * and, if so, calling the matching callback. A context that does not implement it gets no
 * notification and no error. Before each callback, the method stores that context in listener, so
 * the field holds the last context that received an event.
 */
package com.belsaro.account.rctiaccountsdk

import android.content.Context

class RCTIListener{
    /**
     * Read only right after being assigned in the same method, so it is never read uninitialised.
     */
    private lateinit var listener : TokenListener
    /**
     * The contract a host Context must implement to receive any event. The error callbacks take a
     * message string, and the authorized callback takes a token string.
     */
    interface TokenListener{
        fun onInitializeAccountListener()
        fun onStartLoginListener()
        fun onErrorListener(error : String)
        fun onAuthFailedListener(error : String)
        fun onCanceledListener()
        fun onAuthorizedAndUserInfoFetched(token : String)
        fun onSignOut()
    }

    fun onInitializedAccount(context : Context){
        if (context is TokenListener){
            listener = context
            listener.onInitializeAccountListener()
        }
    }

    fun onStartLogin(context: Context){
        if (context is TokenListener){
            listener = context
            listener.onStartLoginListener()
        }
    }

    fun onError(error : String, context: Context){
        if (context is TokenListener){
            listener = context
            listener.onErrorListener(error)
        }
    }

    fun onCanceled(context: Context){
        if (context is TokenListener){
            listener = context
            listener.onCanceledListener()
        }
    }

    fun onAuthorizedAndUserInfoFetched(resultToken : String, context: Context){
        if ( context is TokenListener){
            listener = context
            listener.onAuthorizedAndUserInfoFetched(resultToken)
        }
    }

    fun onAuthFailed(error : String, context: Context){
        if (context is TokenListener){
            listener = context
            listener.onAuthFailedListener(error)
        }
    }

    fun onSignOut(context: Context){
        if (context is TokenListener){
            listener = context
            listener.onSignOut()
        }
    }
}
