package com.dalverio.studio.hadoop.client.vfs;

import com.dalverio.libs.apache.vfs.operations.CoreCacheChildren;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.commons.vfs.FileSystemManager;
import org.apache.commons.vfs.provider.UriParser;
import org.apache.oro.text.GlobCompiler;
import org.apache.oro.text.PatternCache;
import org.apache.oro.text.PatternCacheLRU;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Matcher;

public class VfsFileSystemUtils {

    private static final Log LOG = LogFactory.getLog(VfsFileSystemUtils.class);

    /**
     * When decoding fails, the undecoded name is returned, so callers always get a string back.
     */
    public static String decode(String name) {
        try {
            return UriParser.decode(name);
        } catch (FileSystemException e) {
            LOG.error("Failed to decode " + name + "; pressing on regardless", e); //$NON-NLS-1$ //$NON-NLS-2$
            return name;
        }
    }

    public static String getBaseNameDecoded(FileObject file) {
        return decode(file.getName().getBaseName());
    }

    /**
     * An empty base name is never hidden. The check runs on the decoded name, so an escaped
     * leading '.' also counts.
     */
    public static boolean isHidden(FileObject file) {
        final String name = getBaseNameDecoded(file);
        if (name.length() == 0)
            return false;
        // Names starting with '.' or '_' are treated as hidden.
        switch (name.charAt(0)) {
        case '.' :
        case '_' :
            return true;
        default:
            return false;
        }
    }

    /**
     * One State per glob() call holds the compiler, the pattern cache, the matcher and the
     * results.
     */
    private static class State {
        final GlobCompiler globCompiler = new GlobCompiler();
        /**
         * Holds up to 50 compiled patterns, so a pattern part reached under many sibling folders
         * compiles only once.
         */
        final PatternCache globCache =
            new PatternCacheLRU(50, globCompiler);
        final Perl5Matcher globMatcher = new Perl5Matcher();
        final List<FileObject> fileObjects =
            new ArrayList<FileObject>();
        public State(FileSystemManager manager) {
        }
    }

    /**
     * A part counts as a pattern if it contains any of * ? [ {; everything else is resolved
     * literally.
     */
    private static boolean isPattern(String part) {
        int i = part.length();
        while (i-- > 0) {
            char c = part.charAt(i);
            if (c == '*' || c == '?' || c == '[' || c == '{')
                return true;
        }
        return false;
    }

    /**
     * Hidden results are dropped even when named literally: "/data/.staging" yields nothing, but
     * "/.cache/file" still yields file.
     */
    private static void globAdd(State state, FileObject file) throws FileSystemException {
        if (isHidden(file)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("  - Hidden file " + file); //$NON-NLS-1$
            }
            return;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("  - Adding " + file); //$NON-NLS-1$
        }
        state.fileObjects.add(file);
    }

    /**
     * Depth-first expansion. idx is the next part to match against the children of parent, and
     * results are appended in getChildren() order.
     */
    private static void globExpand(
        State state, FileObject parent, String[] globParts, int idx)

        throws FileSystemException, MalformedPatternException {

        // Skip any empty parts.
        while (idx < globParts.length && globParts[idx].length() == 0) {
            ++idx;
        }

        // All parts are consumed, so parent itself is a match.
        if (idx == globParts.length) {
            globAdd(state, parent);
            return;
        }

        // Parts remain but parent cannot have children, so this branch ends with no match.
        if (!parent.getType().hasChildren())        {
            if (LOG.isTraceEnabled()) {
                LOG.trace("  - Not a folder " + parent); //$NON-NLS-1$
            }
            return; // If it's not a folder, we're out of luck.
        }
        
        final String globPart = globParts[idx];
        if (LOG.isTraceEnabled()) {
            LOG.trace("  - Glob part is " + globPart + //$NON-NLS-1$
                     "; pattern=" + isPattern(globPart)); //$NON-NLS-1$
        }

        // Non-pattern part: just check for existence and recurse.

        if (!isPattern(globPart)) {
            // The decoded part is re-encoded because resolveFile() parses its argument as an
            // encoded path.
            FileObject child = parent.resolveFile(UriParser.encode(globPart));
            if (LOG.isTraceEnabled()) {
                LOG.trace("  - Child is " + child + //$NON-NLS-1$
                         "; basename is " + getBaseNameDecoded(child)); //$NON-NLS-1$
            }
            if (child == null) {
                LOG.trace("  - Returning; child was null."); //$NON-NLS-1$
                return;
            }
            if (!child.exists()) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("  - Returning; child does not exist."); //$NON-NLS-1$
                }
                return;
            }
            if (LOG.isTraceEnabled()) {
                LOG.trace("  - Recursing."); //$NON-NLS-1$
            }
            globExpand(state, child, globParts, idx + 1);
            if (LOG.isTraceEnabled()) {
                LOG.trace("  - Returning."); //$NON-NLS-1$
            }
            return;
        }

        final FileObject children[] = parent.getChildren();
        if (children == null) {
            LOG.trace("  - Returning; children were null."); //$NON-NLS-1$
            return;
        }

        final Pattern pattern = state.globCache.addPattern(globPart);
        if (LOG.isTraceEnabled()) {
            LOG.trace("  - Pattern is " + pattern.getPattern() + //$NON-NLS-1$
                      " from " + globPart); //$NON-NLS-1$
        }
        // Hidden children are skipped even when the pattern would match them.
        for (FileObject child : children) {
            if (isHidden(child))
                continue;
            if (LOG.isTraceEnabled()) {
                LOG.trace("  - Child is " + child + //$NON-NLS-1$
                         "; basename is " + getBaseNameDecoded(child)); //$NON-NLS-1$
            }
            // Matched against the decoded base name, the same form the parts were split from.
            if (state.globMatcher.matches(
                    getBaseNameDecoded(child), pattern)) {
                if (LOG.isTraceEnabled()) {
                    LOG.trace("  - Recursing."); //$NON-NLS-1$
                }
                globExpand(state, child, globParts, idx + 1);
                if (LOG.isTraceEnabled()) {
                    LOG.trace("  - Returning."); //$NON-NLS-1$
                }
            }
        }
    }

    public static List<FileObject> glob(final FileObject base, String uri)
        throws FileSystemException, MalformedPatternException {

        final FileSystemManager manager =
            base.getFileSystem().getFileSystemManager();
        final FileObject globFile =
            manager.resolveFile(base, UriParser.encode(uri, new char[] { '?' }));
        final FileObject globRoot = globFile.resolveFile("/"); //$NON-NLS-1$
        final String globName = globFile.getName().getPathDecoded();

        if (LOG.isDebugEnabled()) {
            LOG.debug("Glob root is " + globRoot); //$NON-NLS-1$
            LOG.debug("Glob path is " + globName); //$NON-NLS-1$
        }

        // split() drops empty tokens, so repeated slashes add no empty parts.
        final String globParts[] = StringUtils.split(globName, '/');
        if (LOG.isTraceEnabled()) {
            LOG.trace("  - Expanding " + globRoot + " / " + //$NON-NLS-1$ //$NON-NLS-2$
                        Arrays.asList(globParts) +
                        "; children=" + Arrays.asList(globRoot.getChildren())); //$NON-NLS-1$
        }
        
        final State state = new State(manager);
        globExpand(state, globRoot, globParts, 0);
        // No match returns an empty list, never null.
        if (state.fileObjects.isEmpty() && LOG.isInfoEnabled()) {
            LOG.warn("glob of the given file URI is resulting in 0 FileObjects:  " + uri); //$NON-NLS-1$
        }
        return state.fileObjects;
    }

    /**
     * This interface is used to specify a predicate for recursive descent
     * through a file system tree.
     */
    public interface WalkPredicate {

        /**
         * Is the given file an acceptable leaf node of the tree?
         *
         * @param file the file to be checked.
         *
         * @param depth the depth of the file in the tree.
         *
         * @return true if the file is an acceptable leaf of the tree.
         *
         * @throws FileSystemException if a filesystem exception occurs.
         */
        boolean accept(FileObject file, int depth) throws FileSystemException;
        
        /**
         * Should we recurse under the given file?
         *
         * @param file the file to be checked.
         *
         * @param depth the depth of the file in the tree.
         *
         * @return true if the walker should recurse through the given
         * folder, otherwise it will be pruned.
         *
         * @throws FileSystemException if a filesystem exception occurs.
         */
        boolean recurse(FileObject file, int depth) throws FileSystemException;
    }

    /**
     * This helper class allows a predicate to say that hidden files
     * should be omitted.
     */
    public static abstract class BaseWalkPredicate implements WalkPredicate {
        /**
         * Hidden folders are pruned from the descent; hidden entries still reach accept().
         */
        public boolean recurse(FileObject file, int depth) {
            return !isHidden(file);
        }
    }

    /**
     * A {@link WalkPredicate} that returns true if the file is visible.
     */
    public static final WalkPredicate PREDICATE_VISIBLE =
        new BaseWalkPredicate() {
            
        public boolean accept(FileObject file, int depth) {
            return !isHidden(file);
        }
    };

    /**
     * A {@link WalkPredicate} that returns true if the file exists.
     */
    public static final WalkPredicate PREDICATE_EXISTS =
        new BaseWalkPredicate() {
            
        public boolean accept(FileObject file, int depth) {
            try {
                return file.exists();
            } catch (FileSystemException e) {
                LOG.error("Cannot identify existence of " + file, e); //$NON-NLS-1$
                return false;
            }
        }
    };

    /**
     * A {@link WalkPredicate} that returns true if the file has content.
     */
    public static final WalkPredicate PREDICATE_CONTENT =
        new BaseWalkPredicate() {

        public boolean accept(FileObject file, int depth) {
            try {
                return file.getType().hasContent();
            } catch (FileSystemException e) {
                LOG.error("Cannot identify type of " + file, e); //$NON-NLS-1$
                return false;
            }
        }
    };

    /**
     * The root is offered to accept() at depth 0. Descent happens whether or not accept() took the
     * file, and the first FileSystemException aborts the whole walk.
     */
    private static void walk(@Nonnull List<? super FileObject>   out,
                             @Nonnull FileObject                 file,
                             @Nonnull WalkPredicate              predicate,
                             int                                 depth)
                    throws FileSystemException {
        if (file == null)
            throw new NullPointerException("Root file was null."); //$NON-NLS-1$
        if (predicate == null)
            throw new NullPointerException("Predicate was null."); //$NON-NLS-1$
        if (predicate.accept(file, depth)) {
            out.add(file);
        }
        if (file.getType().hasChildren() &&
            predicate.recurse(file, depth)) {
            final FileObject children[] = file.getChildren();
            if (children == null) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Could not get children of " + file); //$NON-NLS-1$
                }
                return;
            }
            for (FileObject child : children) {
                walk(out, child, predicate, depth + 1);
            }
        }
    }

    /**
     * Walk the given file tree and return all files matching the
     * predicate.
     *
     * @param out a list to be updated with all files that match the
     * predicate.
     * 
     * @param file the root of the walk. It must be either a file or
     * folder.
     *
     * @param predicate a predicate to apply to the files under the
     * root. If you simply wish to ignore hidden files, consider
     * using {@link #PREDICATE_VISIBLE}.
     *
     * @throws FileSystemException if a filesystem exception occurs.
     */

    public static void walk(List<? super FileObject> out, FileObject file,
                            WalkPredicate    predicate)
                    throws FileSystemException {
        if (out == null)
            throw new NullPointerException("Output list was null."); //$NON-NLS-1$
        // A provider without CoreCacheChildren shows up as a FileSystemException; it is only
        // logged and the walk proceeds uncached.
        try {
            // Pre-cache the children where the provider supports it.
            final CoreCacheChildren cache =
                (CoreCacheChildren) file.getFileOperations().getOperation(CoreCacheChildren.class);
            cache.process();
            if (LOG.isDebugEnabled()) {
                LOG.debug("Cached " + file + " in " + cache.getKey()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (FileSystemException e) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Child cache not supported in " + file + ": " + e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        walk(out, file, predicate, 0);
    }

    /**
     * Walk the given file tree and return all files matching the
     * predicate.
     * 
     * @param file the root of the walk. It must be either a file or
     * folder.
     *
     * @param predicate a predicate to apply to the files under the
     * root. If you simply wish to ignore hidden files, consider
     * using {@link #PREDICATE_VISIBLE}.
     *
     * @return a list of files matching the predicate.
     *
     * @throws FileSystemException if a filesystem exception occurs.
     */
    public static List<FileObject> walk(FileObject       file,
                                        WalkPredicate    predicate)
                        throws FileSystemException {
        final List<FileObject> out = new ArrayList<FileObject>();
        walk(out, file, predicate);
        return out;
    }

    /**
     * Carries the found file out of the recursive walk; its message is never shown.
     */
    private static class FileFindException extends FileSystemException {
        private final FileObject file;
        public FileFindException(FileObject file) {
            super("dummy"); //$NON-NLS-1$
            this.file = file;
        }
    }

    private static final WalkPredicate FILE_FIND_PREDICATE =
        new BaseWalkPredicate() {

        public boolean accept(FileObject file, int depth)
                        throws FileSystemException {
            // Throwing stops the walk at the first file with content. accept() never returns true,
            // so the output list is never touched.
            if (file.getType().hasContent()) {
                // Short-circuit the walk as soon as a data file is found.
                throw new FileFindException(file);
            }
            return false;
        }
    };
    private static final String FILE = "file:/"; //$NON-NLS-1$

    /**
     * Find the first data file encountered beneath a root file
     * or folder. Note that FileObjects are not guaranteed
     * to remain valid long; it is the caller's responsibility
     * to extract whatever information they need (at minimum,
     * a URI string).
     *
     * @param root the root of the file hierarchy to be searched.
     *
     * @return the first data file encountered, or null if none was
     * found.
     *
     * @throws FileSystemException if a filesystem exception occurs.
     * @throws NullPointerException if {@code root} is null.
     */

    @CheckForNull
    public static FileObject getFirstDataFile(
        @Nonnull FileObject root) throws FileSystemException {
        if (root == null)
            throw new NullPointerException("Root file was null."); //$NON-NLS-1$
        // This is an abuse of the exception mechanism.
        try {
            // A null output list is allowed here only because FILE_FIND_PREDICATE never accepts a
            // file.
            walk(null, root, FILE_FIND_PREDICATE, 0);
            return null;
        } catch (FileFindException e) {
            // "First" means first in a depth-first, pre-order walk following getChildren() order.
            return e.file;
        }
    }

    /**
     * Collapses three or more slashes after the scheme of a file URI
     * into a single one.
     */
    public static String toUriString(String uri) {
        // The portion beyond file:/
        if (uri.startsWith(FILE)) {
            final int len = uri.length();
            int i = FILE.length();
            while (i < len && uri.charAt(i) == '/')
                    ++i;
            switch (i - FILE.length()) {
            case 0: // file:/foo -> path /foo
            case 1: // file://foo -> hostname foo
                break;
            default: // file:///foo -> file:/foo
                uri = FILE + uri.substring(i);
                break;
            }
        }

        return uri;
    }

    public static String toUriString(FileObject file) {
        // Only spaces are escaped; every other character is left as getURI() returns it.
        String formatURI = StringUtils.replace(file.getName().getURI().toString(), " ", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
        return toUriString(formatURI);
    }

    /**
     * Resolves a {@link File} instance to a {@link FileObject} instance
     * that can be passed to browsers.
     * 
     * @param file the file to be resolved. It must be non-null.
     * @return the resolved object.
     * @throws NullPointerException if the file is null.
     * @throws FileSystemException if the resolution fails.
     */
    public static @Nonnull FileObject toFileObject(@Nonnull File file) throws FileSystemException {
        // File.toURI() gives the "file:/path" form. The normalised string is resolved through the
        // shared manager, which is created on first use.
        return VfsFileSystemManager.getInstance().
            resolveFile(VfsFileSystemUtils.toUriString(file.toURI().toString()));
    }
}
