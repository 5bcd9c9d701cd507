package com.mitero.roov;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitero.roov.api.ApiServiceBuilder;
import com.mitero.roov.api.InteractorImpl;
import com.mitero.roov.api.interactor.CommentInteractor;
import com.mitero.roov.contract.CommentInteractorContract;
import com.mitero.roov.model.PostComment;
import com.mitero.roov.model.dao.CommentDao;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An interactor called as its presenter calls it gets the stand-in's data, and a posted comment is read back. */
@RunWith(RobolectricTestRunner.class)
public class CommentInteractorTest extends StandInTest {
    private List<CommentDao> comments;
    private CommentDao posted;

    @Test
    public void postedCommentIsListedAfterwards() {
        prefs().saveLoginSession(true);
        prefs().savePreferences("login-authorization", "user-test-token-1001");
        CommentInteractor interactor = new CommentInteractor(new CommentInteractorContract.InteractorOutput() {
            @Override public void onSuccessGetComment(List<CommentDao> list, String targetType) { comments = list; }
            @Override public void onFailedGetComment() { }
            @Override public void onSuccessPostComment(CommentDao comment) { posted = comment; }
        }, new CompositeDisposable(),
                new InteractorImpl(new ApiServiceBuilder().provideApiService(RuntimeEnvironment.getApplication())));

        interactor.getComment("user-test-token-1001", 201, "podcasts");
        waitUntil(() -> comments != null);
        int before = comments.size();

        interactor.postComment("user-test-token-1001", new PostComment("Lovely episode", 201, "podcasts"));
        waitUntil(() -> posted != null);
        comments = null;
        interactor.getComment("user-test-token-1001", 201, "podcasts");
        waitUntil(() -> comments != null);

        assertEquals(before + 1, comments.size());
        boolean found = false;
        for (CommentDao c : comments) found |= "Lovely episode".equals(c.getMessage());
        assertTrue(found);
    }
}
