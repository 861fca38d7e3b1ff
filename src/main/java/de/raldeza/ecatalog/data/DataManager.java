/*
 * Keeps the parsed catalog feed in memory and persists everything else through a FileManager,
 * addressing each file by a FileType plus an optional name such as a project id or picture
 * endpoint. Catalog queries pass the current feed map to a shared DataUtil before delegating to
 * it. Projects live in one list file, and each project's products live in a separate
 * PROJECT_SUMMARY file keyed by the project id. Every project mutation loads the relevant list,
 * changes it in memory, writes the whole list back and then posts a ProjectChangedEvent or
 * ProductChangedEvent through BusUtil. setContext has to run before any file access, and loadFeed
 * has to run before catalog queries can return data.
 */
package de.raldeza.ecatalog.data;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.util.AtomicFile;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import de.raldeza.ecatalog.R;
import de.raldeza.ecatalog.data.xml.XMLParser;
import de.raldeza.ecatalog.model.Article;
import de.raldeza.ecatalog.model.DetailProduct;
import de.raldeza.ecatalog.model.Payload;
import de.raldeza.ecatalog.model.Product;
import de.raldeza.ecatalog.model.ProjectProduct;
import de.raldeza.ecatalog.model.Recipe;
import de.raldeza.ecatalog.model.Store;
import de.raldeza.ecatalog.util.BusUtil;
import de.raldeza.ecatalog.util.LocalizationManager;
import de.raldeza.ecatalog.util.OnProgressListener;
import de.raldeza.ecatalog.util.events.Method;
import de.raldeza.ecatalog.util.events.ProductChangedEvent;
import de.raldeza.ecatalog.util.events.ProjectChangedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.Lock;

import org.apache.commons.io.IOUtils;
import org.jsoup.Jsoup;

import timber.log.Timber;

public class DataManager {

    /**
     * Single shared instance, created on the first getInstance call and returned on every later
     * call.
     */
    private static DataManager DATA_MANAGER;
    /**
     * Reused for every query; each query first calls setFeed with the current mFeed, so a feed
     * replaced by loadFeed or cleared by resetFeed is picked up by the next query.
     */
    private DataUtil mDataUtil = new DataUtil();

    private Context mContext;
    /**
     * Built while mContext is still null; setContext replaces it with a FileManager bound to a
     * real context.
     */
    private FileManager mFileManager = new FileManager(mContext);

    /**
     * Insertion-ordered endpoints; the setter stores the caller's set by reference and the getter
     * returns that same set.
     */
    private Set<String> mPictureDownloadEndpoints = new LinkedHashSet<>();

    /**
     * Raw map parsed from the feed JSON; null means no feed is loaded, which isFeedLoaded and
     * getCategories check.
     */
    private Map mFeed = null;

    private DataManager() {

    }

    public static DataManager getInstance() {
        if (DATA_MANAGER == null) {
            DATA_MANAGER = new DataManager();
        }
        return DATA_MANAGER;
    }

    /**
     * Rebuilds the FileManager, so every later load and save resolves files through this context.
     */
    public void setContext(Context context) {
        mContext = context;
        mFileManager = new FileManager(context);
    }

    /**
     * articlePath is the chain of parent articles from the top; with no loaded feed, DataUtil is
     * not consulted and an empty list comes back.
     */
    public List<Article> getCategories(Article... articlePath) {
        Timber.d("get article for parent path: %s", Arrays.toString(articlePath));
        if (mFeed == null) {
            return Collections.emptyList();
        }

        mDataUtil.setFeed(mFeed);
        return mDataUtil.getCategories(articlePath);
    }

    /**
     * A null array yields an empty list; an empty DataUtil result is also replaced by the
     * immutable Collections.emptyList.
     */
    public List<Product> getProducts(Article... parentArticles) {
        Timber.d("get products of parents: %s", Arrays.toString(parentArticles));
        if (parentArticles == null) {
            return Collections.emptyList();
        }

        mDataUtil.setFeed(mFeed);
        List<Product> products = mDataUtil.getProducts(parentArticles);
        if (products.isEmpty()) {
            return Collections.emptyList();
        }

        return products;
    }

    /**
     * DataUtil resolves the product at the end of the given parent path in the current feed.
     */
    public DetailProduct getArticle(List<Article> parentArticles) {
        Timber.d("get article of parents %s", parentArticles);
        mDataUtil.setFeed(mFeed);
        return mDataUtil.getProduct(parentArticles);
    }

    public List<DetailProduct> getAllProducts() {
        Timber.d("get all articles that are currently loaded");
        mDataUtil.setFeed(mFeed);
        return mDataUtil.getAllProducts();
    }

    /**
     * DataUtil walks every article of the current feed and reports each found product to the
     * listener.
     */
    public void iterateOverAllProducts(@NonNull DataUtil.OnProductFoundListener listener) {
        mDataUtil.setFeed(mFeed);
        mDataUtil.iterateOverAllArticles(listener);
    }

    private boolean hasProjects() {
        return mFileManager.existsFile(FileType.PROJECTS);
    }

    /**
     * Returns a fresh list when the projects file is absent or when loadFromFile yields null, so
     * callers always get a list they can modify.
     */
    public List<Article> loadProjects() {
        Timber.d(">load projects");
        if (!hasProjects()) {
            return new ArrayList<>();
        }

        List<Article> projects = mFileManager.loadFromFile(new FileLoadMapperAdapter<List<Article>>() {
            @Override
            public List<Article> loadFile(InputStream in, ObjectMapper mapper) throws Exception {
                TypeFactory typeFactory = mapper.getTypeFactory();
                List<Article> articleList = mapper.readValue(in, typeFactory.constructCollectionType(List.class, Article.class));
                // Copied into an ArrayList so add and remove work on the result whatever list type
                // Jackson produced.
                return new ArrayList<>(articleList);
            }
        }, FileType.PROJECTS);
        if (projects == null) {
            projects = new ArrayList<>();
        }
        return projects;
    }

    /**
     * Overwrites the whole projects file with the given list; no events are posted here.
     */
    public void saveProjects(final List<Article> projects) {
        Timber.d(">save projects: %s", projects);
        mFileManager.saveToFile(new FileSaveMapperAdapter() {
            @Override
            public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                mapper.writeValue(out, projects);
            }
        }, FileType.PROJECTS);
    }

    /**
     * Returns the new project, or null if the save callback never ran, because the Article is only
     * created inside that callback.
     */
    public Article addProject(final String projectName) {
        Timber.d(">add new project: %s", projectName);
        final List<Article> projects = loadProjects();

        // One-element array so the anonymous callback can hand the created Article back to this
        // method.
        final Article[] resultProject = new Article[]{null};

        mFileManager.saveToFile(new FileSaveMapperAdapter() {
            @Override
            public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                // The id is generated against the list just loaded, so it cannot collide with any
                // stored project id.
                String projectId = getUniqueProjectId(projects);
                resultProject[0] = new Article(projectId, projectName);
                projects.add(resultProject[0]);
                mapper.writeValue(out, projects);
            }
        }, FileType.PROJECTS);

        return resultProject[0];
    }

    /**
     * Removes only the first project with the id, then deletes that project's products file and
     * posts DELETED; an unknown id changes nothing and posts nothing.
     */
    public void deleteProject(final String projectId) {
        Timber.d(">delete project: %s", projectId);
        final List<Article> projects = loadProjects();
        int indexToRemove = -1;
        for (int i = 0; i < projects.size(); i++) {
            Article project = projects.get(i);
            if (projectId.equals(project.getId())) {
                indexToRemove = i;
                break;
            }
        }

        if (indexToRemove == -1) {
            Timber.d("there is nothing to remove, do nothing");
            return;
        }

        projects.remove(indexToRemove);

        saveProjects(projects);
        clearProjectProducts(projectId);

        BusUtil.post(new ProjectChangedEvent(projectId, Method.DELETED));
    }

    private void clearProjectProducts(String projectId) {
        Timber.d(">clear project products of project: %s", projectId);
        mFileManager.deleteFile(FileType.PROJECT_SUMMARY, projectId);
    }

    /**
     * A null or empty id returns an empty list without touching the file system; a missing or
     * unreadable file also ends as an empty list.
     */
    public List<ProjectProduct> loadProductsOfProject(String projectId) {
        Timber.d(">get products of project: %s", projectId);
        List<ProjectProduct> productsOfProject;

        if (projectId == null || projectId.isEmpty()) {
            productsOfProject = new ArrayList<>();
        } else {
            productsOfProject = mFileManager.loadFromFile(new FileLoadMapperAdapter<List<ProjectProduct>>() {
                @Override
                public List<ProjectProduct> loadFile(InputStream in, ObjectMapper mapper) throws Exception {
                    TypeFactory typeFactory = mapper.getTypeFactory();
                    List<ProjectProduct> projectProducts = mapper.readValue(in, typeFactory.constructCollectionType(List.class, ProjectProduct.class));
                    return new ArrayList<>(projectProducts);
                }
            }, FileType.PROJECT_SUMMARY, projectId);
            if (productsOfProject == null) {
                productsOfProject = new ArrayList<>();
            }
            Timber.d("<products of project: %s : %s", projectId, productsOfProject.size());
        }

        return productsOfProject;
    }

    /**
     * Does nothing for a null or empty project id or a null list; otherwise replaces the project's
     * whole products file.
     */
    private void saveProductOfProject(final String projectId, final List<ProjectProduct> products) {
        Timber.d(">save product of project %s: %s", projectId, products.size());

        if (projectId == null || projectId.isEmpty() || products == null) return;

        mFileManager.saveToFile(new FileSaveMapperAdapter() {
            @Override
            public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                mapper.writeValue(out, products);
            }
        }, FileType.PROJECT_SUMMARY, projectId);
    }

    /**
     * Merges by product id: if the product is already in the project its amount grows, for example
     * 3 plus amountToAdd 2 gives 5; otherwise it is appended with amountToAdd as its amount.
     */
    public void addProductToProject(final Article project, final DetailProduct detailProduct, final List<Article> parentArticles, final int amountToAdd) {
        Timber.d(">add product to project => product: %s to project: %s parent articles: %s", detailProduct.getId(), project.getId(), parentArticles);
        final List<ProjectProduct> projectProducts = loadProductsOfProject(project.getId());
        Timber.d("products of project: %s", projectProducts);

        mFileManager.saveToFile(new FileSaveMapperAdapter() {
            @Override
            public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                // Built first so its id, derived from detailProduct and parentArticles, can be
                // compared against the stored entries.
                final ProjectProduct product = new ProjectProduct(detailProduct, parentArticles);
                boolean alreadyIn = false;
                for (ProjectProduct projectProduct : projectProducts) {
                    if (product.getId().equals(projectProduct.getId())) {
                        int newAmount = projectProduct.getAmount() + amountToAdd;
                        Timber.d("old: %1$s | to add: %2$s | sum: %3$s", projectProduct.getAmount(), amountToAdd, newAmount);
                        projectProduct.setAmount(newAmount);
                        alreadyIn = true;
                        break;
                    }
                }

                if (alreadyIn) {
                    Timber.d("product already in project, do nothing");
                } else {
                    product.setAmount(amountToAdd);
                    projectProducts.add(product);
                    Timber.d("new project products: %s", projectProducts);
                }

                // Events are posted only after the list is written, so listeners that reload the
                // project see the new amounts.
                mapper.writeValue(out, projectProducts);

                // An existing product reports CHANGED for both the product and the project, while
                // a new one reports only ADDED for the project.
                if (alreadyIn) {
                    BusUtil.post(new ProductChangedEvent(product.getId(), Method.CHANGED));
                    BusUtil.post(new ProjectChangedEvent(project.getId(), Method.CHANGED));
                } else {
                    BusUtil.post(new ProjectChangedEvent(project.getId(), Method.ADDED));
                }
            }
        }, FileType.PROJECT_SUMMARY, project.getId());
    }

    /**
     * Retitles every project with the id whose title differs; the file is rewritten and CHANGED is
     * posted only when at least one title changed.
     */
    public void renameProject(String projectId, String newTitle) {
        Timber.d(">rename project %s to %s", projectId, newTitle);
        List<Article> projects = loadProjects();

        boolean somethingChanged = false;
        for (Article project : projects) {
            if (project.getId().equals(projectId) && !project.getTitle().equals(newTitle)) {
                project.setTitle(newTitle);
                somethingChanged = true;
            }
        }

        if (somethingChanged) {
            saveProjects(projects);
            BusUtil.post(new ProjectChangedEvent(projectId, Method.CHANGED));
        } else {
            Timber.d("nothing changed, no need to rename");
        }
    }

    /**
     * Creates a new project under copyName, then copies the source project's products file byte
     * for byte into a file keyed by the copy's id.
     */
    public void duplicateProject(String projectId, String copyName) {
        final Article copy = addProject(copyName);
        mFileManager.loadFromFile(new FileLoadListener<Object>() {
            @Override
            public Object loadFile(InputStream in) throws Exception {
                mFileManager.saveToFile(in, FileType.PROJECT_SUMMARY, copy.getId());
                // Posted from inside the load callback, so ADDED is only announced once the source
                // file has been opened and copied.
                BusUtil.post(new ProjectChangedEvent(copy.getId(), Method.ADDED));
                return null;
            }
        }, FileType.PROJECT_SUMMARY, projectId);
    }

    /**
     * The project id must name a stored project, because its title names the CSV file; the
     * returned Uri points at that same file.
     */
    public Uri createCsv(String projectId) {
        Timber.d(">create csv of project: %s", projectId);
        Article project = loadProject(projectId);
        final List<ProjectProduct> products = loadProductsOfProject(projectId);
        LocalizationManager localManager = LocalizationManager.getInstance();

        // The localized header comes first, then one localized row per product with a 1-based
        // position, so the third product gets 3.
        final StringBuilder builder = new StringBuilder(localManager.string(R.string.csv_header));
        for (int i = 0; i < products.size(); i++) {
            ProjectProduct product = products.get(i);
            builder.append(localManager.string(R.string.csv_item, i + 1, product.getNumber(), product.getTitle(), product.getAmount()));
        }

        mFileManager.saveToFile(new FileSaveListener() {
            @Override
            public void saveFile(OutputStream out) throws Exception {
                IOUtils.write(builder, out);
            }
        }, FileType.CSV, true, project.getTitle());

        // Same FileType, flag and title as the save above, so this resolves the file that was just
        // written.
        File file = mFileManager.getFile(FileType.CSV, true, project.getTitle());

        return Uri.fromFile(file);
    }

    /**
     * Updates the first product with the id; the list is saved even when no product matched.
     */
    public void setAmountOfProductOfProject(String projectId, String productId, int amount) {
        Timber.d(">set the amount of product %s of project %s to %d", productId, projectId, amount);
        List<ProjectProduct> products = loadProductsOfProject(projectId);
        for (ProjectProduct product : products) {
            if (product.getId().equals(productId)) {
                product.setAmount(amount);
                break;
            }
        }

        saveProductOfProject(projectId, products);
    }

    /**
     * Removes the first product with the id and posts DELETED for it; an unknown id leaves the
     * file untouched and posts nothing.
     */
    public void deleteProductOfProject(String projectId, String productId) {
        Timber.d(">delete product %s from project %s", productId, projectId);
        List<ProjectProduct> products = loadProductsOfProject(projectId);
        int indexToDelete = -1;
        for (int i = 0; i < products.size(); i++) {
            ProjectProduct product = products.get(i);
            if (product.getId().equals(productId)) {
                indexToDelete = i;
                break;
            }
        }

        if (indexToDelete == -1) {
            Timber.d("did not find a project with the given id %s, no deletion necessary", productId);
            return;
        }

        products.remove(indexToDelete);
        saveProductOfProject(projectId, products);

        BusUtil.post(new ProductChangedEvent(productId, Method.DELETED));
    }

    /**
     * Linear search over a freshly loaded project list; returns null when no project has the id.
     */
    public Article loadProject(String projectId) {
        Timber.d(">load project with id %s", projectId);
        for (Article project : loadProjects()) {
            if (project.getId().equals(projectId)) {
                return project;
            }
        }

        return null;
    }

    /**
     * Draws random UUIDs until one is not used by any project in the list.
     */
    private String getUniqueProjectId(List<Article> projects) {
        String id = UUID.randomUUID().toString();
        while (!isUnique(projects, id)) {
            id = UUID.randomUUID().toString();
        }

        return id;
    }

    private boolean isUnique(List<Article> projects, String projectId) {
        for (Article project : projects) {
            if (project.getId().equals(projectId)) {
                return false;
            }
        }

        return true;
    }

    public boolean isFeedLoaded() {
        return mFeed != null;
    }

    /**
     * After this, isFeedLoaded is false, getCategories returns an empty list, and the next
     * loadFeed parses the file again.
     */
    public void resetFeed() {
        mFeed = null;
    }

    /**
     * Always false. It is passed both to getLock and to getFile, so the lock and the file
     * refer to the same storage variant.
     */
    private boolean isSaveFeedPublicly() {
        return false;
    }

    public void saveFeed(InputStream feedStream, int targetSize, OnProgressListener onProgress) throws IOException {
        Timber.d("save feed");
        // The write lock is held for the whole copy and released in finally, also after an
        // IOException, which puts the previous feed file back and is thrown on. Both streams are
        // closed there, including the caller's input stream.
        Lock writeLock = mFileManager.getLock(FileType.FEED, isSaveFeedPublicly()).writeLock();
        writeLock.lock();
        AtomicFile feedFile = new AtomicFile(mFileManager.getFile(FileType.FEED, isSaveFeedPublicly()));
        FileOutputStream fileOutput = null;
        try {
            fileOutput = feedFile.startWrite();

            // The stream is copied in 4096-byte chunks; progress is reported after each chunk.
            byte[] data = new byte[4096];
            int count;
            long total = 0;

            while ((count = feedStream.read(data)) != -1) {
                total += count;
                // Percentage of targetSize copied so far; with targetSize 10000, 4096 bytes give
                // 40 and 8192 give 81. total is a long, so total * 100 is computed in long
                // arithmetic before the cast. A targetSize of zero or below disables progress
                // calls.
                if (targetSize > 0) {
                    onProgress.onProgress((int) ((total * 100) / targetSize));
                }

                fileOutput.write(data, 0, count);
            }
            // Commits the AtomicFile, so readers only ever see the previous feed or the complete
            // new one.
            feedFile.finishWrite(fileOutput);
        } catch (IOException e) {
            e.printStackTrace();
            feedFile.failWrite(fileOutput);
            throw e;
        } finally {
            writeLock.unlock();
            IOUtils.closeQuietly(feedStream);
            IOUtils.closeQuietly(fileOutput);
        }
    }

    /**
     * Returns the cached feed when one is already set; otherwise parses the file, and if the feed
     * carries an SMZ entry it stores the recipe part and keeps only the first child as the new
     * feed.
     */
    public Map loadFeed() {
        Timber.d("load feed");
        // One-element array so the callback can tell this method to rewrite the feed file after
        // loading.
        final boolean[] saveAgain = {false};
        mFileManager.loadFromFile(new FileLoadMapperAdapter<Map>() {
            @Override
            public Map loadFile(InputStream in, ObjectMapper mapper) throws Exception {
                if (mFeed != null) {
                    return mFeed;
                }

                mFeed = mapper.readValue(in, Map.class);
                if (mFeed.containsKey(DataUtil.SMZ)) {
                    Timber.d("feed contains smz, truncate it");
                    // The trimmed feed is written back below, so later loads find no SMZ key and
                    // skip this step.
                    saveAgain[0] = true;

                    if (mFeed.get(DataUtil.SMZ) instanceof Map) {
                        saveRecipe((Map) mFeed.get(DataUtil.SMZ));
                    }

                    // Assumes CHILDREN holds a list with at least one map; its first element
                    // becomes the whole feed.
                    List<Map> children = (List<Map>) mFeed.get(DataUtil.CHILDREN);
                    mFeed = children.get(0);
                }

                return mFeed;
            }
        }, FileType.FEED, isSaveFeedPublicly());

        // Runs after the load callback has returned, so the feed file is rewritten with the
        // trimmed mFeed.
        if (saveAgain[0]) {
            Timber.d("override feed with truncated feed");
            mFileManager.saveToFile(new FileSaveMapperAdapter() {
                @Override
                public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                    mapper.writeValue(out, mFeed);
                }
            }, FileType.FEED, isSaveFeedPublicly());
        }

        return mFeed;
    }

    /**
     * Always false, passed to both the save and the load of the recipe so they address the same
     * file.
     */
    private boolean isSaveRecipePublicly() {
        return false;
    }

    /**
     * Converts the raw map with Recipe.fromMap and stores it as JSON under FileType.RECIPE.
     */
    public void saveRecipe(Map recipeMap) {
        Timber.d("save recipe");
        final Recipe recipe = Recipe.fromMap(recipeMap);

        mFileManager.saveToFile(new FileSaveMapperAdapter() {
            @Override
            public void saveFile(OutputStream out, ObjectMapper mapper) throws Exception {
                mapper.writeValue(out, recipe);
            }
        }, FileType.RECIPE, isSaveRecipePublicly());
    }

    /**
     * Returns whatever loadFromFile yields, so callers must handle a null recipe.
     */
    public Recipe loadRecipe() {
        Timber.d("load recipe");

        return mFileManager.loadFromFile(new FileLoadMapperAdapter<Recipe>() {
            @Override
            public Recipe loadFile(InputStream in, ObjectMapper mapper) throws Exception {
                return mapper.readValue(in, Recipe.class);
            }
        }, FileType.RECIPE, isSaveRecipePublicly());
    }

    public boolean hasHome() {
        return mFileManager.existsFile(FileType.HOME);
    }

    /**
     * The home file is stored as XML and parsed into a Payload by XMLParser.
     */
    public Payload loadHome() {
        Timber.d("load home");

        return mFileManager.loadFromFile(new FileLoadListener<Payload>() {
            @Override
            public Payload loadFile(InputStream in) throws Exception {
                XMLParser parser = new XMLParser();
                return parser.parsePayload(in);
            }
        }, FileType.HOME);
    }

    /**
     * The stream is written unchanged as the home file; parsing happens only when the file is
     * loaded.
     */
    public void saveHome(InputStream homeStream) throws IOException {
        Timber.d("save home");
        mFileManager.saveToFile(homeStream, FileType.HOME);
    }

    public boolean hasRoot() {
        return mFileManager.existsFile(FileType.ROOT);
    }

    /**
     * A null parse result becomes an immutable empty list, so callers never receive null.
     */
    public List<Store> loadRoot() {
        Timber.d("load root");
        List<Store> storeList = mFileManager.loadFromFile(new FileLoadListener<List<Store>>() {
            @Override
            public List<Store> loadFile(InputStream in) throws Exception {
                XMLParser parser = new XMLParser();
                return parser.parseStoreList(in);
            }
        }, FileType.ROOT);

        if (storeList == null) {
            storeList = Collections.emptyList();
        }
        return storeList;
    }

    public void saveRoot(InputStream rootStream) throws IOException {
        Timber.d("save root");
        mFileManager.saveToFile(rootStream, FileType.ROOT);
    }

    public boolean hasAbout() {
        return mFileManager.existsFile(FileType.ABOUT);
    }

    /**
     * Parses the about file as UTF8 HTML and returns the outer HTML of its first body element; an
     * IOException leaves the result null.
     */
    public String loadAbout() {
        String about = null;
        try {
            about = Jsoup.parse(mFileManager.getFile(FileType.ABOUT), "UTF8").select("body").first().toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return about;
    }

    public void saveAbout(InputStream aboutStream) throws IOException {
        Timber.d("save about");
        mFileManager.saveToFile(aboutStream, FileType.ABOUT);
    }

    /**
     * Pictures are stored under their endpoint string, so the same endpoint always maps to the
     * same file.
     */
    public boolean doesPictureExist(String pictureEndpoint) {
        return mFileManager.existsFile(FileType.PICTURE, pictureEndpoint);
    }

    public void savePicture(String pictureEndpoint, InputStream pictureStream) throws IOException {
        mFileManager.saveToFile(pictureStream, FileType.PICTURE, pictureEndpoint);
    }

    /**
     * Returns a file Uri string for the picture's local path, whether or not the file exists yet.
     */
    public String getPictureUri(String pictureEndpoint) {
        File pictureFile = mFileManager.getFile(FileType.PICTURE, pictureEndpoint);
        return Uri.fromFile(pictureFile).toString();
    }

    public Set<String> getPictureDownloadEndpoints() {
        return mPictureDownloadEndpoints;
    }

    /**
     * A null argument keeps the current set instead of clearing it.
     */
    public void setPictureDownloadEndpoints(Set<String> pictureEndpoints) {
        if (pictureEndpoints != null) {
            mPictureDownloadEndpoints = pictureEndpoints;
        }
    }

}
