/*
 * Shows a grid of users fetched with UserListApi.getOnlineUsers, using the list, adapter and
 * pull-to-refresh set up by BaseUserListFragment. The first request starts in onViewCreated, after
 * the base class has built its views, and each swipe calls refresh, which runs the same request
 * again. The request is queued asynchronously. Its callback replaces the shown users, shows the
 * server's message as a toast, or logs the error, and in every case it ends the refresh spinner.
 */
package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.User;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.ErrorUtils;
import torvivan.lovemechat.network.ApiError;
import torvivan.lovemechat.network.api.UserListApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.List;

import timber.log.Timber;

public class AllUsersFragment extends BaseUserListFragment {

    private static final String TAG = AllUsersFragment.class.getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;

    private String mParam1;
    private String mParam2;

    public AllUsersFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllUsersFragment.
     */
    public static AllUsersFragment newInstance(String param1, String param2) {
        AllUsersFragment fragment = new AllUsersFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Captured while attached and kept for NetworkClient.getRetrofit in loadAllUsers;
        // onViewCreated, which starts the first load, always runs after this.
        context = getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The base call must come first because it creates the adapter and swipe layout that
        // updateUsers and stopRefreshing use in the callback.
        super.onViewCreated(view, savedInstanceState);
        loadAllUsers();
    }

    @Override
    protected void refresh() {
        loadAllUsers();
    }

    public void loadAllUsers() {
        // Retrofit is obtained for each load from the stored context, and it is final so the error
        // branch inside the anonymous callback can pass it to ErrorUtils.parseError.
        final Retrofit retrofit = NetworkClient.getRetrofit(context);
        UserListApi userListApi = retrofit.create(UserListApi.class);
        Call<Result<List<User>>> call = userListApi.getOnlineUsers();
        call.enqueue(new Callback<Result<List<User>>>() {
            @Override
            public void onResponse(Call<Result<List<User>>> call, Response<Result<List<User>>> response) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    Result<List<User>> result = response.body();
                    Timber.tag(TAG).d("status code is " + result.getStatus());
                    // Status 1 carries the user list, and a null list leaves the current grid
                    // unchanged. Status 2 and every other value both show the server message,
                    // which showToast skips when it is null.
                    if (result.getStatus() == 1) {
                        List<User> users = result.getData();
                        if (users != null) {
                            updateUsers(users);
                        }
                    } else if (result.getStatus() == 2) {
                        showToast(result.getMsg());
                    } else {
                        showToast(result.getMsg());
                    }
                } else {
                    // Reached for a non-2xx response or an empty body; the parsed error is only
                    // logged.
                    ApiError apiError = ErrorUtils.parseError(response, retrofit);
                    Timber.tag(TAG).d("error message " + apiError.getToken());
                }
                // Runs after every response outcome, so a spinner started by a swipe never stays
                // on.
                stopRefreshing();
            }

            @Override
            public void onFailure(Call<Result<List<User>>> call, Throwable t) {
                // A network or conversion failure is only logged, and the grid keeps its previous
                // users.
                Timber.tag(TAG).d(t, "onFailure " + t.getMessage());
                stopRefreshing();
            }
        });
    }
}
