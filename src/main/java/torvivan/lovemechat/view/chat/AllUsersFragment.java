package torvivan.lovemechat.view.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import torvivan.lovemechat.model.Result;
import torvivan.lovemechat.model.User;
import torvivan.lovemechat.network.NetworkClient;
import torvivan.lovemechat.network.SessionFetcher;
import torvivan.lovemechat.network.SessionHolder;
import torvivan.lovemechat.network.api.UserListApi;

import f.l;
import f.m;

import java.util.List;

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
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
            mParam1 = h().getString(ARG_PARAM1);
            mParam2 = h().getString(ARG_PARAM2);
        }
        context = i();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        loadAllUsers();
    }

    @Override
    protected void refresh() {
        loadAllUsers();
    }

    public void loadAllUsers() {
        final m retrofit = NetworkClient.getRetrofit(context);
        UserListApi userListApi = retrofit.a(UserListApi.class);
        f.b_2<Result<List<User>>> call = userListApi.getOnlineUsers();
        call.a(new f.d_2<Result<List<User>>>() {
            @Override
            public void a(f.b_2<Result<List<User>>> call, l<Result<List<User>>> response) {
                if (response != null && response.a() && response.b() != null) {
                    Result<List<User>> result = response.b();
                    g.a.a_2.a(TAG).a("status code is " + result.getStatus());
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
                    SessionHolder session = SessionFetcher.fetchSession(response, retrofit);
                    g.a.a_2.a(TAG).a("error message " + session.getToken());
                }
                stopRefreshing();
            }

            @Override
            public void a(f.b_2<Result<List<User>>> call, Throwable t) {
                g.a.a_2.a(TAG).a(t, "onFailure " + t.getMessage());
                stopRefreshing();
            }
        });
    }
}
