/*
 * Shows the cloud-class list: it loads course entries for the saved user from a network endpoint,
 * lets the user search them, and opens a detail screen for a tapped entry. onCreateView binds the
 * ButterKnife fields; findViews then sends the first request and installs an empty adapter, and
 * setListener wires the list, search and clear controls. Every request goes through initTask,
 * which builds a new NetAsynTask whose callback parses the JSON into cloudClass and posts message
 * 1 to handler. The handler replaces workList and the adapter, or shows the empty layout when no
 * data arrived. All requests share the params map, so a search changes only search_text.
 */
package com.norratec.yizhijiaoyu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.picasso.Picasso;
import com.norratec.yizhijiaoyu.R;
import com.norratec.yizhijiaoyu.activity.CloudClassInfoAct;
import com.norratec.yizhijiaoyu.entity.ResCloudClass;
import com.norratec.yizhijiaoyu.entity.ResCloudClassInfo;
import com.norratec.yizhijiaoyu.utils.NetAsynTask;
import com.norratec.yizhijiaoyu.widget.RoundImageView;
import com.norratec.yizhijiaoyu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class FragmentCloudClass extends Fragment {

    private static final int COUNT = 10;
    // 最后一个item位置
    protected int begin = 0;
    private View layout;

    /*-----导入控件------*/
    private PullToRefreshListView work_list;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;
    private TextView titleText;

    /**
     * Rows behind the current adapter; handler swaps in each parsed list, and the item click
     * handler indexes into it.
     */
    private List<ResCloudClassInfo> workList ;
    // 网络请求
    private NetAsynTask asynTask;
    //返回
    private ResCloudClass cloudClass;
    //请求
    private Map<String,Object> params = new HashMap<String, Object>();
    SharedPreferences  sp;

    //搜索
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.bt_search)
    Button btSearch;
    Unbinder unbinder;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.view_Bottom)
    View viewBottom;


    public FragmentCloudClass() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container there is nothing to attach the view to, so no layout is inflated and
        // null is returned.
        if (container == null) {
            return null;
        } else {
            layout = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.fragment_cloud_class,
                    container, false);
            // Binding must come before findViews and setListener, which use the bound fields
            // etSearch, viewBottom, btSearch and ivDelete.
            unbinder = ButterKnife.bind(this, layout);
            findViews();
            begin = 0;
            // setListener runs after findViews because it uses work_list, which findViews looks
            // up.
            setListener();
        }
        return layout;
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
    }

    private void findViews() {
        // Starting with an empty list lets the adapter show zero rows until the first response
        // arrives.
        workList = new ArrayList<ResCloudClassInfo>();
        titleText = (TextView) layout.findViewById(R.id.titleText);
        emptyLayout = (RelativeLayout) layout.findViewById(R.id.empty_layout);
        titleText.setText("云课堂");

        viewBottom.setVisibility(View.GONE);

        // The user uuid is read from the "userInfo" preferences; a missing key gives "", which
        // counts as blank.
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String teacherId = sp.getString("userUuid","");
        // The list is requested only when a user uuid is saved. Otherwise params stays empty; the
        // search handlers below write search_text into it either way.
        if(StringUtils.isNotBlank(teacherId)){
            // 第一次创建fragment时请求数据
            params = new HashMap<String, Object>();
            params.put("clientType",0);
            params.put("search_text","");
            params.put("teacher_uuid",teacherId);
            initTask();
            asynTask.execute(params);
        }

        work_list = (PullToRefreshListView) layout
                .findViewById(R.id.work_list);
        etSearch.addTextChangedListener(textWatcher);
        adapter = new WorkAdapter(workList);
        work_list.setAdapter(adapter);
    }

    private void setListener(){
        work_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The pull-to-refresh list counts its header row in position, so subtracting 1
                // maps the first data row (position 1) to index 0 of workList.
                ResCloudClassInfo workInfo = workList.get(position - 1);
                Intent intent = new Intent(getActivity(), CloudClassInfoAct.class);
                Bundle bundle = new Bundle();
                // The whole chosen entry is passed to CloudClassInfoAct as the "workInfo"
                // serializable extra.
                bundle.putSerializable("workInfo", workInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String s = v.getText().toString().trim();
                    // The trimmed text overwrites search_text in the shared map, while clientType
                    // and teacher_uuid from the first request, if it was sent, go out again.
                    params.put("search_text",s);
                    // initTask runs before each execute, so every search uses a newly built task.
                    initTask();
                    asynTask.execute(params);
                } else {
                    handled = false;
                }
                return handled;
            }

        });
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    params.put("search_text",etSearch.getText().toString().trim());
                    initTask();
                    asynTask.execute(params);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text also fires textWatcher, which would hide the icon as well.
                etSearch.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });

    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The delete icon shows only while the trimmed text is non-blank: for example it is
            // hidden for "   " and shown for "math ".
            if(StringUtils.isBlank(s.toString().trim())){
                ivDelete.setVisibility(View.GONE);
            }else{
                ivDelete.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private void initTask() {
        // Each call replaces asynTask with a task for the same identifier, endpoint and callback,
        // and drops the previous task object.
        asynTask = new NetAsynTask("classInfo_ident", "https://api.example:443/app/resourse/getResourseListByOrgId",
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void afterTask(String result) {
                        // Blank responses are ignored, and any exception while parsing or reading
                        // the data is printed and swallowed, so the list keeps its previous rows
                        // in both cases.
                        if (!StringUtils.isBlank(result)) {
                            Gson gson;
                            try {
                                gson = new Gson();
                                cloudClass = gson.fromJson(result, ResCloudClass.class);
                                System.out.println("数据：" + cloudClass.getData().size());
                                // Call onRefreshComplete when the list has been refreshed.
                                work_list.onRefreshComplete();
                                // The list is updated through handler, which reads the cloudClass
                                // assigned just above.
                                handler.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Built with the no-argument constructor, the handler delivers messages on the looper of the
     * thread that created the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                //数据显示
                case 1:

                    workList = cloudClass.getData();

                    if (null != workList && workList.size() > 0) {

                        work_list.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        // A new adapter is needed because the old one keeps a reference to the
                        // previous list.
                        adapter = new WorkAdapter(workList);
                        work_list.setAdapter(adapter);

                    } else {

                        work_list.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);

                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 云课堂列表适配器
     */
    private WorkAdapter adapter;

    /**
     * Adapts a list of course entries to rows; it keeps the list it was built with.
     */
    class WorkAdapter extends BaseAdapter {
        List<ResCloudClassInfo> dataList;
        public WorkAdapter(List<ResCloudClassInfo> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }


        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its child views are cached in a ViewHolder tag, which
            // recycled rows reuse.
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_cloud_item, parent, false);

                holder.tv_CourseName = (TextView)convertView.findViewById(R.id.tv_CourseName);
                holder.publish_work_connect = (TextView)convertView.findViewById(R.id.publish_work_connect);

                //圆角图
                holder.rv_Picture = (RoundImageView)convertView.findViewById(R.id.rv_Picture);
                holder.publish_work_time = (TextView)convertView.findViewById(R.id.publish_work_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ResCloudClassInfo classInfo = dataList.get(position);
            // A blank picture URL sets the default image directly, which also clears a picture
            // left on a recycled row; otherwise Picasso shows that same image while loading and on
            // failure.
            if(StringUtils.isNotBlank(classInfo.getMainPicture())){
                Picasso.with(getActivity()).load(classInfo.getMainPicture())
                        .placeholder(R.drawable.pic_jg_failed).error(R.drawable.pic_jg_failed).
                        into(holder.rv_Picture);
            }else{
                holder.rv_Picture.setImageResource(R.drawable.pic_jg_failed); //添加默认图
            }
            holder.tv_CourseName.setText(classInfo.getTitle());
            // A blank presentation clears the text a recycled row may keep from an earlier item.
            if(StringUtils.isNotBlank(classInfo.getPresentation())){
                holder.publish_work_connect.setText(classInfo.getPresentation());
            }else{
                holder.publish_work_connect.setText("");
            }
            // Full-width commas in the label become " | ", so "语文，三年级" shows as "语文 | 三年级".
            holder.publish_work_time.setText(classInfo.getLabel().replaceAll("，"," | "));

            return convertView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Caches the four child views of one row, so getView does not look them up again.
     */
    class ViewHolder {
        TextView tv_CourseName;
        TextView publish_work_connect;
        RoundImageView rv_Picture;
        TextView publish_work_time;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hidden-state changes are reported to VdsAgent after the framework handles them.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // User-visibility hints are reported to VdsAgent in the same way.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
