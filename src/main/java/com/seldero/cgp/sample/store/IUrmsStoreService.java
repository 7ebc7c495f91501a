package com.seldero.cgp.sample.store;

import com.ixrovel.android.urms.store.model.LoginRequest;
import com.ixrovel.android.urms.store.model.LoginResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * REST interface of a URMS store (Retrofit); calls carry "Authorization: Token ..." once logged in.
 */
public interface IUrmsStoreService {
    @POST("/storeApi/login")
    void login(@Body LoginRequest request, Callback<LoginResponse> callback);

    @POST("/storeApi/notifyReturn")
    Response notifyReturn(@Query("ccid") String ccid, @Query("count") long count);
}
