/*
 * Reads, extracts and builds zip archives with java.util.zip streams. Listing and both extract
 * routines walk entries in order through a ZipInputStream, where each read returns only the
 * current entry's bytes. The two-argument extractor passes every entry name through
 * resolveEntryFile, which keeps output inside the target folder. Archives are built either by
 * ZipFileList, which flattens a set of MagicFile paths into uniquely named top-level entries, or
 * by ZipFolder, which hands each path to the recursive ZipFiles walker. Single-entry access opens
 * a ZipFile and looks entries up by exact name.
 */
package com.sun.idea.util;

import android.content.Context;
import android.util.Log;

import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.AppendOutlines;
import unnamed.BuilderOutlines;
import unnamed.StringOutlines;

public class ZipUtils {
    public static final String TAG = "ZipUtils";

    /**获取 zip 文件列表
     * @param isAddDirectory 是否添加文件夹
     * @param isAddFile 是否添加文件
     */
    public static List<File> GetFileList(String zipFile, boolean isAddDirectory, boolean isAddFile)
            throws Exception {
        // Entries become File objects built only from their names, and nothing is read from or
        // written to disk, so the list shows the archive layout rather than extracted files.
        List<File> fileList = new ArrayList<File>();
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        ZipEntry entry;
        String szName = "";
        // getNextEntry returns null after the last entry, which ends the loop; an empty archive
        // gives an empty list.
        while ((entry = zipInputStream.getNextEntry()) != null) {

            szName = entry.getName();
            // Directory entries are kept only with isAddDirectory and file entries only with
            // isAddFile, so passing false for both always returns an empty list.
            if (entry.isDirectory()) {
                // 获取部分文件名
                szName = StringOutlines.trimEntryName(szName, 1, 0);
                File folder = new File(szName);
                if (isAddDirectory) {
                    fileList.add(folder);
                }
            } else if (isAddFile) {
                fileList.add(new File(szName));
            }

        }
        zipInputStream.close();
        return fileList;
    }

    /**
     * 使用该方法解压文件
     * <p>
     * 压缩包里面的文件夹也是一个 entry，遇到时只创建对应的文件夹；
     * 文件则按 savePath + 分隔符 + entry 名称写出，必要时先创建其父文件夹。
     */
    public static void UnZipFolder(String zipFile, String savePath) throws Exception {
        //首先录入解压包
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile));
        /*
         ZipEntry：压缩实体，包括文件夹、文件的属性，比如名字、大小。
        通过 ZipInputStream.getNextEntry() 逐个读取，
        当读到末尾的时候，返回的是null
         */
        try {
            ZipEntry zipEntry;
            //文件名
            String szName = "";

            // Entries arrive in archive order, and a file entry may come before its folder entry,
            // which is why the file branch creates missing parent folders itself.
            while ((zipEntry = inZip.getNextEntry()) != null) {

                szName = zipEntry.getName();

                // A directory entry's name ends with '/', so dropping the last character turns
                // "img/" into "img" before the folder is created under savePath.
                if (zipEntry.isDirectory()) {

                    //获取部分文件名

                    szName = szName.substring(0, szName.length() - 1);
                    // resolveEntryFile throws IOException for a name that resolves outside
                    // savePath, which aborts the whole extraction; entries already written stay on
                    // disk.
                    File folder = resolveEntryFile(savePath, szName);
                    folder.mkdirs();

                } else {
                    Log.d(TAG, savePath + File.separator + szName);
                    File file = resolveEntryFile(savePath, szName);
                    // An existing file is not skipped: the output stream opened below truncates
                    // and overwrites it.
                    if (!file.exists()) {
                        Log.e(TAG, "Create the file:" + savePath + File.separator + szName);
                        File parent = file.getParentFile();
                        if(parent != null && !parent.exists()){
                            parent.mkdirs();
                        }
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // inZip is positioned at the current entry, so copying from it writes only
                        // this entry's bytes; the next getNextEntry moves on to the following
                        // entry.
                        FileUtils.copyStream(inZip, out);
                        out.flush();
                    } finally {
                        // Closing out in finally releases the file handle even when the copy
                        // throws; inZip itself is closed once, by the outer finally.
                        FileUtils.closeStream(out);
                    }
                }
            }
        } finally {
            FileUtils.closeStream(inZip);
        }
    }

    /**
     * Builds the target as savePath + separator + entryName and requires its canonical path to be
     * savePath itself or to lie under it, throwing IOException otherwise. Canonical paths resolve
     * ".." and symlinks: with savePath "/data/out", entry "../x" becomes "/data/x" and is
     * rejected, while "sub/x" becomes "/data/out/sub/x" and is returned.
     */
    private static File resolveEntryFile(String savePath, String entryName) throws IOException {
        String basePath = new File(savePath + File.separator).getCanonicalPath();
        File target = new File(savePath + File.separator + entryName);
        String targetPath = target.getCanonicalPath();
        // Adding the separator before the prefix test stops a sibling such as "/data/outer" from
        // passing as inside "/data/out"; a base that already ends in the separator, like a root
        // folder, is used as is.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return target;
    }

    /**
     * 返回压缩包中某个文件的输入流
     *
     * @param zipFile  压缩包
     * @param unZipStr 解开后的文件名
     */
    public static InputStream UpZip(String zipFile, String unZipStr)
            throws Exception {
        ZipFile zips = new ZipFile(zipFile);
        // getEntry needs the exact stored name, including any folder prefix; the returned stream
        // reads through the ZipFile opened here.
        ZipEntry entry = zips.getEntry(unZipStr);
        return zips.getInputStream(entry);
    }

    /**
     * Writes each readable MagicFile into a new archive as a flat top-level entry named after the
     * file, and returns a map from each input path to its entry name. Paths that repeat, are
     * missing or are not regular files are skipped and absent from the map. With onError true the
     * first failure is rethrown after the archive is finished and closed; with false it is logged
     * and that path is left out.
     */
    public static Map<String, String> ZipFileList(Context context, Collection<String> magicFiles, String zipFile, boolean onError) throws Exception {
        Map<String, String> zipEntryMap = new HashMap<>();
        ZipOutputStream zipOutputStream = null;
        try {
            File zipParent = FileUtils.checkCreateParentDirectory(zipFile);
            zipOutputStream = new ZipOutputStream(new FileOutputStream(zipParent));
            // Deflate levels run from 0 to 9; 7 leans toward smaller output over speed.
            zipOutputStream.setLevel(7);
            // Records the length of the file stored under each entry name, so a true duplicate can
            // be told apart from a mere name clash.
            Map<String, Long> fileSizeMap = new HashMap<>();
            int count = 0;
            for (String magicFile : magicFiles){
                InputStream in = null;
                try {
                    MyTool.printLog(TAG, "zip file:" + magicFile);
                    // A path already zipped is skipped, so a path repeated in magicFiles yields
                    // one entry.
                    if(zipEntryMap.containsKey(magicFile)){
                        continue;
                    }
                    MagicFile file = MagicFile.getMagicFile(context, magicFile);
                    if(!file.exists() || !file.isFile()){
                        MyTool.printLog(TAG, magicFile + " is not exist!!!");
                        continue;
                    }
                    String fileName = file.getName();
                    long fileLen = file.length();
                    MyTool.printLog(TAG, "zip file name:" + fileName);
                    // On a name clash, a file whose positive length equals the length recorded for
                    // that name is treated as the same file and mapped to the existing entry
                    // instead of being stored twice.
                    if(zipEntryMap.containsValue(fileName) && fileName != null){
                        // 同文件大小相同，继续使用当前文件名
                        Long size = fileSizeMap.get(fileName);
                        if(size != null && fileLen > 0 && size.longValue() == fileLen){
                            zipEntryMap.put(magicFile, fileName);
                            MyTool.printLog(TAG, "zip file same, reuse:" + fileName);
                            continue;
                        }
                        // Otherwise a numbered name is made before the last dot: with "a.txt" and
                        // "a_1.txt" taken, index 1 gives "a_1.txt", which is taken, so index 2
                        // settles on "a_2.txt". No dot, or a dot at index 0, puts the number at
                        // the end, so ".cfg" becomes ".cfg_1".
                        String baseFileName = fileName;
                        String fileSuffix = "";
                        final int indexDot = fileName.lastIndexOf('.');
                        if(indexDot > 0){
                            baseFileName = fileName.substring(0, indexDot);
                            fileSuffix = fileName.substring(indexDot);
                        }
                        int index = 1;
                        do{
                            fileName = baseFileName + "_" + index + fileSuffix;
                            index++;
                        } while(zipEntryMap.containsValue(fileName));
                        MyTool.printLog(TAG, "zip file rename:" + fileName);
                    }
                    in = file.getFileInputStream(context);
                    Assert.notNull(in, "getFileInputStream is null!");
                    // putNextEntry, copy and closeEntry must run in this order, and the path is
                    // recorded in the maps only after the entry is closed.
                    zipOutputStream.putNextEntry(new ZipEntry(fileName));
                    FileUtils.copyStream(in, zipOutputStream);
                    zipOutputStream.closeEntry();
                    count++;
                    zipEntryMap.put(magicFile, fileName);
                    // The size is stored under the final, possibly renamed, entry name, which
                    // later clash checks look up.
                    fileSizeMap.put(fileName, fileLen);
                } catch (Exception e){
                    if(onError){
                        throw e;
                    } else{
                        AppUtils.printStackTrace(e);
                    }
                } finally {
                    FileUtils.closeStream(in);
                }
            }
            MyTool.printLog(TAG, "successCount:" + count);
        } finally {
            if(zipOutputStream != null){
                // finish completes the archive even after a rethrown error, so entries written
                // before the failure still end up in a finished zip.
                zipOutputStream.finish();
                FileUtils.closeStream(zipOutputStream);
            }
        }
        return zipEntryMap;
    }

	/**
	 * 压缩文件和文件夹
	 *
	 * @param path       路径
	 * @param compressed 需压缩的文件或目录的相对名称
	 * @param out        ZipOutputStream对象
	 */
	private static void ZipFiles(String path, String compressed,
								 ZipOutputStream out) throws Exception {
		// Recursively writes the file or folder at path + compressed, using compressed as the
		// entry name so entries stay relative to path; a null stream makes the call do nothing.
		if (out == null) {
			return;
		}
		File fileSec = new File(StringOutlines.concat(path, compressed));
		// A regular file becomes one entry holding its bytes, and the walk stops there.
		if (fileSec.isFile()) {
			//entry用来保存文件名
			ZipEntry entry = new ZipEntry(compressed);
			// 得到 "文件流"对象
			FileInputStream files = null;
            try {
                files = new FileInputStream(fileSec);
                out.putNextEntry(entry);
                FileUtils.copyStream(files, out);
                out.closeEntry();
            } finally {
				FileUtils.closeStream(files);
            }
            return;
		}
		// File.list returns null when fileSec is not a readable directory, so a missing path
		// writes nothing; an empty array means an empty folder.
		String dirs[] = fileSec.list();
		// 空文件夹也写入一个文件夹条目
		if (dirs != null && dirs.length <= 0) {
			// An empty folder gets its own entry with a trailing separator so it survives
			// extraction; non-empty folders get no entry of their own and appear only through
			// their children.
			out.putNextEntry(new ZipEntry(BuilderOutlines.builderOf(compressed)
					.append(File.separator).toString()));
			out.closeEntry();
		}
		/* 如果有子目录，则递归 */
		if (dirs != null) {
			for (String dir : dirs) {
				// Each child is visited with a relative name built from compressed, the separator
				// and the child name, while path stays fixed as the root.
				ZipFiles(path, AppendOutlines.appendAndBuild(File.separator, dir, BuilderOutlines.builderOf(compressed)),
						out);
			}
		}
	}

	/**
	 * 压缩文件夹/目录
	 *
	 * @param src        需要压缩的源文件或目录
	 * @param zipPath    压缩文件路径
	 * @param keepParent 是否把源文件夹本身作为条目保留
	 */
	public static void ZipFolder(String src, String zipPath, boolean keepParent)
			throws Exception {
		ZipOutputStream out = null;
		try {
			File file = new File(src);
			// 建立zip文件
			out = new ZipOutputStream(new FileOutputStream(zipPath));
			out.setLevel(7);
			/* 如果路径是目录（即文件夹）且不保留该目录本身，则枚举其内的文件与子目录 */
			if (!keepParent && !file.isFile()) {
				/* 文件夹的方式，zip,文件夹下的所有文件或文件夹 */
				// 取出目录下数据
				String dirs[] = file.list();
				// file.list returns null when src does not exist, which leaves an empty archive.
				if (dirs != null) {
					// Children are named relative to src itself: for src "/a/b" holding c.txt, the
					// entry is "c.txt".
					String filesPath = file.getPath() + File.separator;
					for (String dir : dirs) {
						ZipFiles(filesPath, dir, out);
					}
				}
			} else {
				// Here src is a file or keepParent is set, so entry names start with src's own
				// name: "/a/b" gives "b/c.txt".
				ZipFiles(file.getParent() + File.separator, file.getName(), out);
			}
		} finally {
			if (null != out) {
				// finish completes the archive before close, and both run even when zipping
				// throws.
				out.finish();
				out.close();
			}
		}
	}

    /**
     * Reads the named entry as UTF-8 text and returns null when no entry has that name.
     */
    public static String getFileStringContent(ZipFile file, String name) throws IOException {
        InputStream is = getZipFileInputStream(file, name);
        if(is == null){
            return null;
        }
        BufferedReader br = null;
        InputStreamReader reader = null;
        try{
            reader = new InputStreamReader(is, StandardCharsets.UTF_8);
            br = new BufferedReader(reader);
            StringBuilder s = new StringBuilder(256);
            String line ;
            // readLine drops line terminators and the lines are appended with nothing between
            // them, so an entry holding the lines a and b returns "ab".
            while((line = br.readLine()) != null){
                s.append(line);
            }
            return s.toString();
        }finally {
            // Each wrapper is closed in turn, outermost first.
            FileUtils.closeQuietly(br);
            FileUtils.closeQuietly(reader);
            FileUtils.closeQuietly(is);
        }
    }

    public static ZipEntry getZipFile(ZipFile file, String entryName){
        return file.getEntry(entryName);
    }

    public static InputStream getZipFileInputStream(ZipFile file, String entryName) throws IOException {
        ZipEntry entry = getZipFile(file, entryName);
        // A missing entry yields null rather than an exception, which getFileStringContent relies
        // on.
        if(entry == null){
            return null;
        }
        return file.getInputStream(entry);
    }

    /**
     * 把压缩包中的文件条目写到 savePath 下的 path
     * <p>
     * 遇到文件夹条目时去掉 path 的最后一个字符并创建该文件夹。
     *
     * @param zipFilePath 压缩包路径
     * @param savePath    保存路径
     * @param path        解压路径
     */
    public static void UnZipFolder(String zipFilePath, String savePath, String path) throws Exception {
        // Unlike the two-argument version, entry names are never read: each file entry is written
        // to savePath + separator + path, and each directory entry shortens path by one character
        // before creating that folder.
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFilePath));
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (zipEntry.isDirectory()) {
                    // path is reassigned, so the shortening carries over between entries: two
                    // directory entries turn "abc" into "ab" and then "a".
                    path = path.substring(0, path.length() - 1);
                    File folder = new File(savePath + File.separator + path);
                    folder.mkdirs();
                } else {
                    Log.e(TAG, savePath + File.separator + path);
                    File file = new File(savePath + File.separator + path);
                    // Parent folders are created first, because createNewFile cannot create them.
                    if (!file.exists()) {
                        Log.e(TAG, "Create the file:" + savePath + File.separator + path);
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    // 读取（字节）字节到缓冲区
                    int len;
                    // 从指定文件中读取字节
                    byte[] buffer = new byte[1024];
                    // 将缓冲区的字节数据写入到输出流
                    while ((len = zipInputStream.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        // 刷新此缓冲的输出流
                        out.flush();
                    }
                    // 关闭输出流
                    out.close();
                }
            }
        } finally {
            // The archive stream is closed even when an entry fails.
            zipInputStream.close();
        }
    }

}
