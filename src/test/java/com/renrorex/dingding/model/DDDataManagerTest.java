/*
 * Checks that the data manager's current-member query is refused until a login token is stored in
 * its preferences, and then answers for the phone that logged in. The call helper turns each
 * Observable request into a blocking value, so the steps run in order: query, SMS code, login,
 * save token, query again.
 */
package com.renrorex.dingding.model;

import static org.junit.Assert.assertEquals;

import com.renrorex.dingding.TestEnv;
import com.telvovan.libcore.model.MemberInfoBean;
import com.telvovan.libcore.net.base.DataResponse;
import com.telvovan.libcore.net.base.LoginResBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DDDataManagerTest {

    @After
    public void quiet() throws Exception {
        TestEnv.quiet();
    }

    /**
     * Keeps the first value the request emits and waits until it is non-null. Errors are only
     * printed, so a failed request leaves the result null and the wait never ends with a value.
     */
    static <T> T call(Observable<T> request) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        request.subscribe(result::set, Throwable::printStackTrace);
        TestEnv.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void requestsCarryTheTokenOnlyOnceALoginIsStored() throws Exception {
        StubServer server = TestEnv.reset();
        DDDataManager data = DDDataManager.Companion.Instance(RuntimeEnvironment.getApplication());

        // With no token saved, the answer carries a non-zero code r rather than member data.
        assertEquals(9055, call(data.queryCurMember()).r);

        String phone = "13912345678";
        call(data.getSmsCode(phone, 0));
        // Logs in with the code the stub server reports for this phone, which is why getSmsCode
        // has to run first.
        DataResponse<LoginResBean> login = call(data.login(phone, server.lastCode(phone), null));
        assertEquals(0, login.r);
        // A successful login alone does not authorize later calls. The token must be saved under
        // DDSpfKey.AUTH before the member query succeeds.
        data.getSpfHelper().saveData(DDSpfKey.AUTH, login.getData().getToken());

        DataResponse<MemberInfoBean> member = call(data.queryCurMember());
        assertEquals(0, member.r);
        assertEquals(phone, member.getData().getMobile());
    }
}
