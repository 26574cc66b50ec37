/*
 * Turns a job's input path patterns into byte-range file splits for map tasks. getSplits first
 * rejects any configured input path filter. getFileObjects then resolves each pattern under the
 * user's home directory and gathers the matching content files. getFileSplits cuts each file into
 * ranges sized from the total input size and the requested task count, and tags each range with
 * the hosts of a block. Block layouts come from the DFS get-blocks operation, or from a single
 * host-less block when a file publishes none.
 */
package com.dalverio.studio.hadoop.client.mapred.submit;

import com.dalverio.libs.apache.vfs.operations.DfsBlock;
import com.dalverio.libs.apache.vfs.operations.DfsGetBlocks;
import com.dalverio.studio.hadoop.client.config.HadoopConfigurationKey;
import com.dalverio.studio.hadoop.client.io.protocol.HadoopProtocol;
import com.dalverio.studio.hadoop.client.mapred.JobSubmission;
import com.dalverio.studio.hadoop.client.vfs.VfsFileSystemUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemException;
import org.apache.oro.text.regex.MalformedPatternException;

public class FileSplitterSource implements SplitterSource {
    private static final Log LOG = LogFactory.getLog(FileSplitterSource.class);
    /**
     * Block size assumed when a file publishes no block locations: 64 MiB.
     */
    private static final long FILE_SPLIT_DEFAULT_SIZE = 64 * 1024 * 1024;
    /**
     * The last split of a file may grow up to 10% past the normal split size instead of leaving a
     * small tail split.
     */
    private static final double FILE_SPLIT_MAX_RATIO = 1.10;

    /**
     * Linear scan that returns the first block whose half-open range [offset, offset + length)
     * contains the offset. If none does, it throws, and the message gives the span from the first
     * to the last block so that gaps or an out-of-range offset show up.
     */
    private DfsBlock find(DfsBlock[] locations, long offset) {
        for (DfsBlock block : locations) {
            if (block.getOffset() <= offset &&
                    offset < block.getOffset() + block.getLength())
                return block;
        }
        if (locations.length == 0) {
            throw new IllegalArgumentException("No BlockLocations given; cannot find offset " + offset);
        } else {
            DfsBlock first = locations[0];
            DfsBlock last = locations[locations.length - 1];
            long lastOffset = last.getOffset() + last.getLength() - 1;
            throw new IllegalArgumentException("Given block range [" +
                    first.getOffset() + ", " + lastOffset + "]; cannot find offset " + offset);
        }
    }

    /**
     * Returns true for every file here; an override returning false makes getFileSplits emit one
     * whole-file split.
     */
    protected boolean isSplittable(FileObject file) {
        return true;
    }

    @Override
    public List<FileSplit> getSplits(JobSubmitterImpl submitter, JobSubmission submission) throws IOException {
        // This check runs before any filesystem access, so a job with a path filter fails without
        // resolving inputs.
        if (submission.getHadoopConfiguration().getString(HadoopConfigurationKey.MAPREDUCE_INPUT_PATHFILTER_CLASS) != null) {
            throw new IOException("Input PathFilters not supported");
        }
        List<FileObject> fileObjects = getFileObjects(submitter, submission);
        return getFileSplits(submission, fileObjects);
    }

    private List<FileObject> getFileObjects(JobSubmitterImpl submitter, JobSubmission submission) throws IOException {
        final FileObject baseFilesystem = submitter.getFileSystemRoot();
        // Input patterns are resolved relative to /user/<username>/ on the submitter's filesystem
        // root.
        String basePath = "/user/" + submission.getUsername() + "/";
        if (LOG.isDebugEnabled())
            LOG.debug("BasePath is: " + basePath);
        final FileObject baseFile = baseFilesystem.resolveFile(basePath);

        // Unmatched patterns are collected so that all of them are reported together in one
        // IOException after the loop, rather than stopping at the first.
        final List<String> errors = new ArrayList<String>();
        final List<FileObject> fileObjects = new ArrayList<FileObject>();
        try {
            final String[] inputPaths = submission.getInputPaths();
            if (LOG.isDebugEnabled())
                LOG.debug("Input paths are " + Arrays.asList(inputPaths));
            for (String path : inputPaths) {
                List<FileObject> globRoots = VfsFileSystemUtils.glob(baseFile, path);
                List<FileObject> globFiles = new ArrayList<FileObject>();
                for (final FileObject globRoot : globRoots) {
                    // Each glob match is walked, and the files accepted by PREDICATE_CONTENT go
                    // into globFiles; a pattern counts as matched only if the walk yields at least
                    // one.
                    VfsFileSystemUtils.walk(globFiles, globRoot, VfsFileSystemUtils.PREDICATE_CONTENT);
                }
                if (globFiles.isEmpty())
                    errors.add("Pattern " + path + " matched no files relative to " + basePath);
                else
                    fileObjects.addAll(globFiles);
            }
        } catch (MalformedPatternException e) {
            throw new IOException(e);
        }
        if (LOG.isDebugEnabled())
            LOG.debug("FileObjects are " + fileObjects);
        if (!errors.isEmpty())
            throw new IOException("Errors while finding input files: " + errors);
        return fileObjects;
    }

    private List<FileSplit> getFileSplits(JobSubmission submission, List<FileObject> fileObjects) throws IOException {
        final HadoopProtocol proto = submission.getHadoopProtocol();
        // Calculate the needed split size
        long totalSize = 0;
        for (FileObject file : fileObjects)
            totalSize += file.getContent().getSize();

        // numTasks of zero or less leaves the goal at the whole input size, as for a single task.
        int numTasks = submission.getNumMapTasks();
        long goalSplitSize = totalSize;
        if (numTasks > 0) {
            goalSplitSize /= numTasks;
        }
        // With 3 bytes and 5 tasks, the division gives 0; raising it to 1 keeps the split loop
        // advancing.
        if (goalSplitSize == 0 && totalSize > 0)
            goalSplitSize = 1;

        LOG.info("Total data size is " + totalSize + " in " + fileObjects.size() + " files.");
        LOG.info("Requested " + numTasks + " map tasks with minimum split size " + submission.getMinSplitSize());
        LOG.info("Aiming for chunks of " + goalSplitSize + " for " + (numTasks > 0 ? numTasks : 1) + " tasks.");

        List<FileSplit> fileSplits = new ArrayList<FileSplit>();

        for (FileObject file : fileObjects) {
            if (LOG.isDebugEnabled())
                LOG.debug("  - Splitting " + file);
            long fileSize = file.getContent().getSize();
            if (fileSize > 0) {
                DfsBlock[] blockLocations;
                long blockSize;
                try {
                    // Asks the file's filesystem for the block layout over the whole file, [0,
                    // fileSize).
                    DfsGetBlocks gbop = (DfsGetBlocks) file.getFileOperations().getOperation(DfsGetBlocks.class);
                    gbop.setRegion(0, fileSize);
                    gbop.process();
                    blockLocations = gbop.getDfsBlocks();
                    blockSize = gbop.getDfsBlockSize();
                } catch (FileSystemException e) {
                    LOG.warn("File does not publish block locations: " + file + ": " + e.getMessage());
                    // Fallback: one block covering the whole file with no hosts, so find succeeds
                    // for every offset inside the file.
                    blockLocations = new DfsBlock[]{new DfsBlock(0, fileSize, ArrayUtils.EMPTY_STRING_ARRAY)};
                    blockSize = FILE_SPLIT_DEFAULT_SIZE;
                }

                // The goal is capped at block size, then raised to the minimum split size. The
                // splittable branch caps it again, so a minimum above block size has no effect on
                // splittable files.
                long requestedSplitSize = Math.max(Math.min(goalSplitSize, blockSize), submission.getMinSplitSize());
                if (LOG.isDebugEnabled())
                    LOG.debug("File blocks are " + Arrays.asList(blockLocations));

                if (isSplittable(file)) {
                    long fileSplitSize = Math.min(requestedSplitSize, blockSize);
                    // For a 64 MiB split size, the maximum is 73819750 bytes (70.4 MiB truncated).
                    long fileSplitMaxSize = (long) (fileSplitSize * FILE_SPLIT_MAX_RATIO);
                    long fileOffset = 0;
                    // A full split is cut only while more than the maximum remains. For a 130 MiB
                    // file with 64 MiB splits, one 64 MiB split is made, then 64 + 70.4 >= 130
                    // ends the loop, leaving a 66 MiB tail.
                    while (fileOffset + fileSplitMaxSize < fileSize) {
                        if (LOG.isTraceEnabled())
                            LOG.trace("Split at " + fileOffset);
                        DfsBlock blockLocation = find(blockLocations, fileOffset);
                        // Inside the loop more than fileSplitSize bytes always remain, so the
                        // length is normally fileSplitSize.
                        long length = Math.min(fileSplitSize, fileSize - fileOffset);
                        assert (length > 0) : "Split was empty";
                        FileSplit fileSplit = newFileSplit(proto);
                        fileSplit.init(submission, file, fileOffset, length, blockLocation.getLocations());
                        fileSplits.add(fileSplit);
                        fileOffset += length;
                    }

                    if (fileOffset < fileSize) {
                        // There are too few bytes left for a full split. Make the entire rest of the file into a split.
                        FileSplit fileSplit = newFileSplit(proto);
                        // The tail split takes its hosts from the last block, not from the block
                        // that holds fileOffset.
                        fileSplit.init(submission, file, fileOffset, fileSize - fileOffset, blockLocations[blockLocations.length - 1].getLocations());
                        fileSplits.add(fileSplit);
                    }
                } else {
                    // A non-splittable file becomes one split carrying the hosts of its first
                    // block.
                    DfsBlock blockLocation = find(blockLocations, 0);
                    FileSplit fileSplit = newFileSplit(proto);
                    fileSplit.init(submission, file, 0, fileSize, blockLocation.getLocations());
                    fileSplits.add(fileSplit);
                }
            } else {
                // Empty files still yield one zero-length, host-less split, so every input file
                // appears in the result.
                FileSplit fileSplit = newFileSplit(proto);
                fileSplit.init(submission, file, 0, fileSize, new String[0]);
                fileSplits.add(fileSplit);
            }
        }
        LOG.info("FileSplits are " + fileSplits);
        return fileSplits;
    }

    private FileSplit newFileSplit(HadoopProtocol proto) throws IOException {
        // The protocol supplies the concrete FileSplit, and callers must call init on it before
        // use.
        return proto.newImplementation(FileSplit.class, null);
    }

}
