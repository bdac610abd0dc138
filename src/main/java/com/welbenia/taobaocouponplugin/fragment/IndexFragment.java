/*
 * Renders the home page with the Tangram layout engine. initView runs the setup in a set order:
 * image loading, cell types, engine build, card loaders, binding to the RecyclerView, and finally
 * the home request, whose JSON layout goes to engine.setData. Cards whose load key is
 * "coupon_list_load" are then filled by cardLoad, either in one shot or page by page, with 20
 * items per request. The engine field is shared by the loaders, the scroll listener and onDestroy.
 */
package com.welbenia.taobaocouponplugin.fragment;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.Range;
import com.google.gson.JsonArray;
import com.milk.base.BaseFragment;
import com.welbenia.taobaocouponplugin.R;
import com.welbenia.taobaocouponplugin.retrofit.RetrofitUtil;
import com.welbenia.taobaocouponplugin.view.BannerImageView;
import com.welbenia.taobaocouponplugin.view.CouponHeadView;
import com.welbenia.taobaocouponplugin.view.CouponItemView;
import com.welbenia.taobaocouponplugin.view.GoodShopItemView;
import com.welbenia.taobaocouponplugin.view.HeadBannerView;
import com.welbenia.taobaocouponplugin.view.HomtIconView;
import com.welbenia.taobaocouponplugin.view.NormalItem2View;
import com.welbenia.taobaocouponplugin.view.NormalItemView;
import com.welbenia.taobaocouponplugin.view.SixCardView;
import com.squareup.picasso.Picasso;
import com.tmall.wireless.tangram.TangramBuilder;
import com.tmall.wireless.tangram.TangramEngine;
import com.tmall.wireless.tangram.core.adapter.GroupBasicAdapter;
import com.tmall.wireless.tangram.dataparser.concrete.Card;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.support.async.AsyncLoader;
import com.tmall.wireless.tangram.support.async.AsyncPageLoader;
import com.tmall.wireless.tangram.support.async.CardLoadSupport;
import com.tmall.wireless.tangram.util.IInnerImageSetter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class IndexFragment extends BaseFragment {

    /**
     * Built in initView and destroyed in onDestroy, so onDestroy expects initView to have run.
     */
    TangramEngine engine;
    @BindView(R.id.main_view)
    RecyclerView recyclerView;
    TangramBuilder.InnerBuilder builder;

    public IndexFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        engine.destroy();
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        // Images load with Picasso only while the activity exists and is not finishing; otherwise
        // the request is skipped and the view is left as it is.
        TangramBuilder.init(getContext().getApplicationContext(), new IInnerImageSetter() {
            @Override
            public <IMAGE extends ImageView> void doLoadImageUrl(@NonNull IMAGE view, @Nullable String url) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Picasso
                            .with(getActivity().getApplicationContext())
                            .load(url)
                            .into(view);
                }
            }
        }, ImageView.class);

        // Each type string in the layout JSON is mapped to a view class here; several types share
        // HeadBannerView.
        builder = TangramBuilder.newInnerBuilder(getActivity());
        builder.registerCell("home_sixcard_basic", SixCardView.class);
        builder.registerCell("home_v32item1", NormalItemView.class);
        builder.registerCell("home_v32information12", HeadBannerView.class);
        builder.registerCell("home_good_shop_head_banner", HeadBannerView.class);
        builder.registerCell("home_v32activity15", HeadBannerView.class);
        builder.registerCell("home_v32item2", NormalItem2View.class);
        builder.registerCell("home_v32shop", GoodShopItemView.class);
        builder.registerCell("home_v31icon", HomtIconView.class);
        builder.registerCell("home_v31subbanner", BannerImageView.class);
        builder.registerCell("coupon_head", CouponHeadView.class);
        builder.registerCell("coupon_list", CouponItemView.class);

        // The engine is built only after all cell types are registered on the builder.
        engine = builder.build();
        // The first loader fills a card in one request, always asking for page 1; any error
        // reports failure to the card.
        engine.addCardLoadSupport(new CardLoadSupport(new AsyncLoader() {
            @Override
            public void loadData(Card card, @NonNull final LoadedCallback callback) {
                Log.w("Load Card", card.load);
                // The subscription is not kept, so it is not cancelled when the fragment goes
                // away.
                cardLoad(1, card)
                        .subscribe(new Action1<CardLoadResult>() {
                            @Override
                            public void call(CardLoadResult data) {
                                JSONArray arr = data.data;
                                callback.finish(engine.parseComponent(arr));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                callback.fail(false);
                            }
                        });
            }
        }, new AsyncPageLoader() {
            @Override
            public void loadData(final int page, @NonNull final Card card, @NonNull final LoadedCallback callback) {
                // The paged loader fetches the requested page through the same cardLoad used by
                // the one-shot loader.
                cardLoad(page, card).subscribe(new Action1<CardLoadResult>() {
                    @Override
                    public void call(CardLoadResult data) {
                        List<BaseCell> cs = engine.parseComponent(data.data);
                        // On page 1 the card's cells are replaced and the adapter is notified by
                        // hand. refreshWithoutNotify recomputes the card ranges, then one item is
                        // removed at the card's start and cs.size() items are inserted there. For
                        // example, a start of 5 with 20 cells removes position 5 and inserts
                        // positions 5 to 24.
                        if (page == 1) {
                            GroupBasicAdapter<Card, ?> adapter = engine.getGroupBasicAdapter();
                            card.setCells(cs);
                            adapter.refreshWithoutNotify();
                            Range<Integer> range = adapter.getCardRange(card);
                            adapter.notifyItemRemoved(range.getLower());
                            adapter.notifyItemRangeInserted(range.getLower(), cs.size());
                        } else {
                            // Later pages append to the cells already in the card.
                            card.addCells(cs);
                        }
                        // hasMore from cardLoad tells the engine whether to ask for page + 1 on a
                        // later scroll.
                        callback.finish(data.hasMore);
                        card.notifyDataChange();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error is logged and the card is told; it keeps hasMore, so the
                        // next scroll asks for the same page again.
                        throwable.printStackTrace();
                        callback.fail(true);
                    }
                });
            }
        }));
        // Auto load-more works together with the scroll listener below, which gives the engine
        // each scroll so it can decide when to request the next page.
        engine.enableAutoLoadMore(true);
        engine.bindView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                engine.onScrolled();
            }
        });

        // setData is called only on success. A failed home layout is told with a toast.
        observable().subscribe(new Action1<JSONArray>() {
            @Override
            public void call(JSONArray jsonArray) {
                engine.setData(jsonArray);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                showToast("加载首页失败!");
            }
        });
    }

    /**
     * The home layout is requested on the io scheduler and then passed through applySchedulers.
     * The Gson JsonArray is turned into an org.json JSONArray by a string round trip, because
     * engine.setData takes that type. A parse failure becomes an error, which reaches the toast in
     * initView.
     */
    protected Observable<JSONArray> observable() {
        return RetrofitUtil.getService().home()
                .subscribeOn(Schedulers.io())
                .compose(RetrofitUtil.applySchedulers())
                .flatMap(new Func1<JsonArray, Observable<JSONArray>>() {
                    @Override
                    public Observable<JSONArray> call(JsonArray jsonElements) {
                        try {
                            return Observable.just(new JSONArray(jsonElements.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    /**
     * Only the "coupon_list_load" key is served: the id comes from loadParams (optString gives ""
     * when it is absent) and the page size is 20. Any other key returns an error naming the card
     * type, which sends both loaders to their failure path.
     */
    protected Observable<CardLoadResult> cardLoad(int page, Card card) {
        if ("coupon_list_load".equals(card.load)) {
            return RetrofitUtil.getService().indexNew(card.loadParams.optString("id"), page, 20)
                    .compose(RetrofitUtil.<JsonArray>applySchedulers())
                    .flatMap(new Func1<JsonArray, Observable<CardLoadResult>>() {
                        @Override
                        public Observable<CardLoadResult> call(JsonArray jsonElements) {
                            try {
                                JSONArray arr = new JSONArray(jsonElements.toString());
                                CardLoadResult result = new CardLoadResult();
                                // A page may have more after it only when its size is a positive
                                // multiple of 20. For example, 20 items gives true, 13 gives
                                // false, and 0 gives false, so an empty page ends paging.
                                if ((jsonElements.size() % 20 == 0) && (jsonElements.size() != 0)) {
                                    result.hasMore = true;
                                } else {
                                    result.hasMore = false;
                                }
                                result.data = arr;
                                return Observable.just(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        }
                    });
        } else {
            return Observable.error(new Exception("not support this type:" + card.stringType));
        }
    }

    @Override
    @OnClick(R.id.tv_search)
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_search) {
            startActivity("taocoupon://search");
        }
    }

    /**
     * Carries one parsed page and the load-more flag; data is package-private and read by the
     * loaders above.
     */
    public static class CardLoadResult {
        public boolean hasMore;
        JSONArray data;
    }
}
