/*
 * Shows the details of one product. The fragment arguments hold the chain of parent articles as
 * ids and titles, which onCreate rebuilds. onViewCreated looks the product up through the data
 * manager, then fills the header, the number columns, the content sections laid out by the recipe,
 * and the picture. Tapping the add icon opens a popup of projects, and picking an entry checks the
 * typed amount before adding the product to that project. mInflater, mParentArticles and
 * mCurrentArticle are set in order by onAttach, onCreate and onViewCreated, and the display and
 * popup code relies on all three.
 */
package de.raldeza.ecatalog.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.data.DataUtil;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.Feature;
import de.raldeza.ecatalog.model.Recipe;
import de.raldeza.ecatalog.model.TitledFeature;
import de.raldeza.ecatalog.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ArticleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Ids and titles are stored as two parallel string lists, so index i of each belongs to the
     * same article.
     */
    private static final String ARG_ID = "arg_parent_id";
    private static final String ARG_TITLE = "arg_parent_title";
    private static final String ARG_CAN_ADD_TO_PROJECT = "arg_can_add_to_project";

    /**
     * Set in onAttach from the activity and used by every display method that inflates rows.
     */
    private LayoutInflater mInflater;

    /**
     * Used both to find the product and, in addArticleToProject, as the parent path given along
     * with it.
     */
    private List<Article> mParentArticles;
    /**
     * Null until onViewCreated, and still null if the lookup fails; onClick and the display
     * methods dereference it.
     */
    private DetailProduct mCurrentArticle;

    /**
     * These views are assigned by ArticleFragment$$ViewBinder and are package-private so it can
     * set them.
     */
    @Bind(R.id.txt_article_amount)
    TextView mAmount;
    @Bind(R.id.article_header)
    TextView mHeader;
    @Bind(R.id.txt_article_title)
    TextView mTitle;
    @Bind(R.id.img_article_add_to_project)
    ImageView mAddToProject;
    @Bind(R.id.article_numbers_headers)
    LinearLayout mNumbersHeaders;
    @Bind(R.id.article_numbers)
    LinearLayout mNumbers;
    @Bind(R.id.article_picture)
    ImageView mPicture;
    @Bind(R.id.article_content_container)
    LinearLayout mContentContainer;

    /**
     * Only each article's id and title go into the bundle, in list order, so onCreate can pair
     * them again by index.
     */
    public static ArticleFragment newInstance(List<Article> parentArticles, boolean canAddToProject) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle bundle = new Bundle();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (Article article : parentArticles) {
            ids.add(article.getId());
            titles.add(article.getTitle());
        }
        bundle.putStringArrayList(ARG_ID, ids);
        bundle.putStringArrayList(ARG_TITLE, titles);
        bundle.putBoolean(ARG_CAN_ADD_TO_PROJECT, canAddToProject);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInflater = getActivity().getLayoutInflater();
    }

    /**
     * If either list is missing, mParentArticles stays empty; with no arguments at all it stays
     * null. A titles list shorter than ids makes titles.get(i) throw IndexOutOfBoundsException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mParentArticles = new ArrayList<>();
            ArrayList<String> ids = bundle.getStringArrayList(ARG_ID);
            ArrayList<String> titles = bundle.getStringArrayList(ARG_TITLE);
            if (ids != null && titles != null) {
                for (int i = 0; i < ids.size(); i++) {
                    mParentArticles.add(new Article(ids.get(i), titles.get(i)));
                }
            }
        }
        setContentView(R.layout.fragment_article);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Timber.d("parents: %s", mParentArticles);

        mCurrentArticle = getDataManager().getArticle(mParentArticles);

        // Returning here leaves every view unfilled and the add icon without a listener.
        if (mCurrentArticle == null) {
            Timber.e("cannot display article, because it is null");
            return;
        }

        displayFeatures();

        // The article must have a name feature, because its result is used without a null check.
        TitledFeature name = mCurrentArticle.getFeature(DetailProduct.Feature.NAME);
        mHeader.setText(string(R.string.fragment_article_header));
        mTitle.setText(name.getFeature());
        mAmount.setText(R.string.one);
        mAddToProject.setOnClickListener(this);
        // If the flag is missing from the arguments, the default true shows the icon.
        mAddToProject.setVisibility(getArguments().getBoolean(ARG_CAN_ADD_TO_PROJECT, true) ? View.VISIBLE : View.GONE);

        // Both rows are cleared first, so that running this again does not add the numbers twice.
        mNumbers.removeAllViews();
        mNumbersHeaders.removeAllViews();

        // Each call adds one header and one value in the same order, so the header and value rows
        // line up as columns.
        addNumber(DetailProduct.Feature.ARTICLE_NO);
        addNumber(DetailProduct.Feature.APPROVAL);

        // picture
        TitledFeature picture = mCurrentArticle.getFeature(DetailProduct.Feature.PICTURE);
        // The URI starts as a string resource formatted with the picture name and is swapped for
        // the data manager's URI when the picture exists locally. The same placeholder shows while
        // loading and on error.
        if (picture != null) {
            String pictureFormat = picture.getFeature();
            String uri = string(R.string.pic_home, pictureFormat);
            if (getDataManager().doesPictureExist(pictureFormat)) {
                uri = getDataManager().getPictureUri(pictureFormat);
            }
            Timber.d("picture: %s %s", picture, uri);
            Picasso.with(getActivity())
                .load(uri)
                .fit()
                .centerInside()
                .placeholder(R.drawable.pic_placeholder)
                .error(R.drawable.pic_placeholder)
                .into(mPicture);
        }
    }

    /**
     * Null before onViewCreated has run, or when the lookup found nothing.
     */
    public DetailProduct getProduct() {
        return mCurrentArticle;
    }

    @Override
    public void onClick(View view) {
        Timber.d("add current article %s to a project", mCurrentArticle.getTitle());
        showPopup(mAddToProject);
    }

    /**
     * Each tap builds a new popup; bindProjects fills it and shows it.
     */
    private void showPopup(View anchor) {
        Timber.d("show popup window");
        List<Article> projects = getDataManager().loadProjects();
        ListPopupWindow popup = new ListPopupWindow(getContext());
        PopupViewHolder viewHolder = new PopupViewHolder(popup);
        viewHolder.bindProjects(projects, anchor);
    }

    @NonNull
    private String[] getProjectTitles(List<Article> projects, boolean newProject) {
        String[] items;
        if (newProject) {
            items = new String[]{string(R.string.project_default_name)};
        } else {
            items = new String[projects.size()];
            for (int i = 0; i < projects.size(); i++) {
                Article project = projects.get(i);
                items[i] = project.getTitle();
            }
        }

        return items;
    }

    /**
     * Returns before adding anything if the recipe or either feature list is missing. Header
     * features are only logged, never shown. Body features are shown in recipe order: one without
     * sub-features as a simple row, others as a compound section.
     */
    private void displayFeatures() {

        Recipe recipe = getDataManager().loadRecipe();
        if (recipe == null || recipe.getBodyFeatures() == null || recipe.getHeaderFeatures() == null) {
            Timber.e("could not display article, because there is no recipe or the recipe is empty");
            return;
        }

        Timber.d("header info");
        for (Feature feature : recipe.getHeaderFeatures()) {
            if (feature.getSubFeatures() == null) {
                TitledFeature titledParent = mCurrentArticle.getFeature(feature.getName());
                if (titledParent != null) {
                    Timber.d("%s: %s", titledParent.getTitle(), titledParent.getFeature());
                }
                continue;
            }
            for (Feature subFeature : feature.getSubFeatures()) {
                TitledFeature titledFeature = mCurrentArticle.getFeature(subFeature.getName());
                if (titledFeature != null) {
                    Timber.d("%s: %s", titledFeature.getTitle(), titledFeature.getFeature());
                }
            }
        }
        Timber.d("body info");
        for (Feature feature : recipe.getBodyFeatures()) {
            if (feature.getSubFeatures() == null) {
                displaySimpleFeature(feature);
                continue;
            }
            // displays both compound and compound compound (meaning with subsubfeatures)
            displayCompoundFeature(feature);
        }

    }

    /**
     * Features the article does not have are skipped. Accessories become a list of id and value
     * rows, FEATURES becomes a bulleted list, and anything else becomes a plain header and value
     * row.
     */
    private void displaySimpleFeature(Feature feature) {
        TitledFeature currentFeature = mCurrentArticle.getFeature(feature.getName());
        if (currentFeature != null) {
            String title = currentFeature.getTitle();
            CharSequence text = currentFeature.getFeature();

            // Each accessories line is split at its first space once tabs become spaces. For
            // example, "A1\tCable" becomes "A1 Cable", giving id "A1" and value "Cable". A line
            // without a space is all id.
            if (feature.getName().equals(DetailProduct.Feature.ACCESSORIES.getMapName())) {
                View parent = mInflater.inflate(R.layout.item_article_accessories_parent, mContentContainer, false);
                TextView header = ButterKnife.findById(parent, R.id.item_article_header);
                ViewGroup childrenParent = ButterKnife.findById(parent, R.id.item_article_accessories_container);

                header.setText(title);

                // String.split drops trailing empty strings, so a final newline adds no empty row,
                // but an empty line in the middle gives a row with both parts empty.
                String[] items = text.toString().replaceAll("\t", " ").split("\n");

                for (String item : items) {
                    View child = mInflater.inflate(R.layout.item_article_accessories_child, childrenParent, false);
                    int i = item.indexOf(" ");
                    if (i == -1) {
                        i = item.length();
                    }
                    // right keeps its leading space, which trim removes. A line " B" has its space
                    // at 0, so it gets an empty id and the value "B".
                    String left = item.substring(0, i);
                    String right = item.substring(i);
                    TextView leftTxt = ButterKnife.findById(child, R.id.item_article_accessories_id);
                    TextView rightTxt = ButterKnife.findById(child, R.id.item_article_accessories_value);
                    leftTxt.setText(left.trim());
                    rightTxt.setText(right.trim());
                    childrenParent.addView(child);
                }


                mContentContainer.addView(parent);
            } else {
                View item = mInflater.inflate(R.layout.item_article_simple, mContentContainer, false);
                TextView header = ButterKnife.findById(item, R.id.item_article_header);
                TextView value = ButterKnife.findById(item, R.id.item_article_value);

                if (feature.getName().equals(DetailProduct.Feature.FEATURES.getMapName())) {
                    text = getFeatures(text);
                }

                header.setText(title);
                value.setText(text);

                mContentContainer.addView(item);
            }
        }
    }

    /**
     * Each line is a separate span ending in a newline, so BulletSpan draws one bullet per line
     * with a 20 pixel gap. For example, "a\nb" becomes two bulleted paragraphs, "a\n" and "b\n".
     */
    private CharSequence getFeatures(CharSequence text) {
        String[] lines = text.toString().split("\n");
        CharSequence bulletText = "";

        Timber.d("found %s entries for the features", lines.length);

        for (String string : lines) {
            Spannable spanString = new SpannableString(string + "\n");
            spanString.setSpan(new BulletSpan(20), 0, spanString.length(), 0);
            bulletText = TextUtils.concat(bulletText, spanString);
        }

        return bulletText;
    }

    /**
     * The title is the display name, or the feature name when there is none, and the
     * technical-features key is swapped for a localized string. Rows from the first and second
     * level of sub-features go into the same flat container. The section is added only if at least
     * one row was made.
     */
    private void displayCompoundFeature(Feature feature) {
        View item = mInflater.inflate(R.layout.item_article_compound, mContentContainer, false);
        TextView header = ButterKnife.findById(item, R.id.item_article_header);
        LinearLayout container = ButterKnife.findById(item, R.id.item_article_container);

        String title = feature.getDisplayName();
        if (title == null) {
            title = feature.getName();
        }

        if (DataUtil.TECHNICAL_FEATURES.equals(title)) {
            title = string(R.string.technical_features);
        }

        header.setText(title);
        Timber.d("feature %s", title);

        // first level
        for (Feature f : feature.getSubFeatures()) {
            TitledFeature current = mCurrentArticle.getFeature(f.getName());
            if (current != null) {
                addSubFeature(container, current);
            }
            // second level
            if (f.getSubFeatures() != null) {
                for (Feature sub : f.getSubFeatures()) {
                    current = mCurrentArticle.getFeature(sub.getName());
                    if (current != null) {
                        addSubFeature(container, current);
                    }
                }
            }
        }
        if (container.getChildCount() != 0) {
            mContentContainer.addView(item);
        }

    }

    /**
     * The value is parsed as HTML so that markup in the feature text renders; the title is set as
     * plain text.
     */
    private void addSubFeature(LinearLayout container, TitledFeature currentSub) {
        View subItem = mInflater.inflate(R.layout.item_article_compound_item, container, false);
        TextView t = ButterKnife.findById(subItem, R.id.item_article_title);
        TextView v = ButterKnife.findById(subItem, R.id.item_article_value);
        t.setText(currentSub.getTitle());
        v.setText(Html.fromHtml(currentSub.getFeature()));
        container.addView(subItem);
    }


    /**
     * Nothing is added when the article lacks this feature, which keeps the header and value rows
     * the same length.
     */
    private void addNumber(DetailProduct.Feature feature) {
        TitledFeature number = mCurrentArticle.getFeature(feature);
        if (number != null) {

            TextView header = (TextView) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.item_article_number_header, mNumbersHeaders, false);
            TextView value = (TextView) LayoutInflater
                .from(getActivity())
                .inflate(R.layout.item_article_number, mNumbers, false);
            header.setText(number.getTitle());
            value.setText(number.getFeature());

            mNumbersHeaders.addView(header);
            mNumbers.addView(value);
        }
    }

    /**
     * Keeps the popup and the listed projects, so that a click position can be turned back into a
     * project.
     */
    class PopupViewHolder implements AdapterView.OnItemClickListener {

        private final ListPopupWindow mPopup;
        private boolean mNewProject;
        private List<Article> mProjects;

        public PopupViewHolder(ListPopupWindow listPopup) {
            mPopup = listPopup;
        }

        /**
         * An empty project list switches to new-project mode, in which the single default-name
         * entry creates a project when chosen.
         */
        public void bindProjects(List<Article> projects, View anchor) {
            this.mProjects = projects;
            this.mNewProject = projects.isEmpty();
            String[] items = getProjectTitles(projects, mNewProject);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1,
                items);
            mPopup.setAdapter(adapter);
            mPopup.setOnItemClickListener(this);
            mPopup.setAnchorView(anchor);
            mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_BELOW);
            mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            // The popup width is set to the widest item's measured width.
            int contentWidth = measureContentWidth(adapter);
            mPopup.setContentWidth(contentWidth);
            mPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
            mPopup.show();
        }

        /**
         * Measures each item with no size limit and returns the largest width, or 0 for an empty
         * adapter. A view is reused while items share a view type and dropped when the type
         * changes. The FrameLayout serves only as a parent for inflation.
         */
        private int measureContentWidth(ListAdapter listAdapter) {
            ViewGroup measureParent = null;
            int maxWidth = 0;
            View itemView = null;
            int itemType = 0;

            final int widthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

            final int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {
                final int positionType = listAdapter.getItemViewType(i);
                if (positionType != itemType) {
                    itemType = positionType;
                    itemView = null;
                }

                if (measureParent == null) {
                    measureParent = new FrameLayout(getContext());
                }

                // Passing the previous view lets the adapter reuse it instead of inflating a new
                // one.
                itemView = listAdapter.getView(i, itemView, measureParent);
                itemView.measure(widthMeasureSpec, heightMeasureSpec);

                final int itemWidth = itemView.getMeasuredWidth();

                if (itemWidth > maxWidth) {
                    maxWidth = itemWidth;
                }
            }

            return maxWidth;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            addArticleToProject(position);
        }

        private void addArticleToProject(int position) {
            // An empty amount shows a message, resets the amount to 1, and adds nothing. Text that
            // is not a number is treated like a non-positive amount.
            String amountString = mAmount.getText().toString();
            if (amountString.trim().isEmpty()) {
                Toast.makeText(getActivity(), string(R.string.empty_product_amount), Toast.LENGTH_SHORT).show();
                mAmount.setText("1");
            } else {
                int amount;
                try {
                    amount = Integer.valueOf(amountString.trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                // The popup is dismissed only after a successful add, so after either message the
                // user can fix the amount and pick again.
                if (amount <= 0) {
                    Toast.makeText(getActivity(), string(R.string.product_amount_positive_integer), Toast.LENGTH_SHORT).show();
                    mAmount.setText("1");
                } else {

                    final Article project;
                    // In new-project mode the only entry is at position 0, so a project with the
                    // default name is created instead of indexing mProjects.
                    if (mNewProject) {
                        project = getDataManager().addProject(string(R.string.project_default_name));
                    } else {
                        project = mProjects.get(position);
                    }

                    // The parent chain is passed along with the product and the checked amount,
                    // for example 3 when the field holds "3".
                    getDataManager().addProductToProject(project, mCurrentArticle, mParentArticles, amount);

                    mPopup.dismiss();
                    AppUtil.hideSoftKeyboard(getContext(), mAmount);
                }
            }
        }

    }
}
