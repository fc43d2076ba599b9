/*
 * Helpers that read and write files under the external storage root and fetch URLs over
 * HttpURLConnection. Each file method prefixes SDPATH, which the constructor sets only while
 * storage is mounted. downFile combines them: getInputStreamFromUrl opens the response, then
 * write2SDFromInput copies bytes or write2SDFromString rewrites text, and the method returns 0 or
 * -1.
 */
package com.sybevio.app.sdk.framework;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class FileUtils
{
	/**
	 * The external storage root with a trailing slash, or null when storage was not mounted at
	 * construction.
	 */
	private String SDPATH;

	public FileUtils()
	{
		// 得到当前外部存储设备的目录
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			SDPATH = Environment.getExternalStorageDirectory() + "/";
		}

	}

	public File creatSDDir(String dirName)
	{
		// Returns the File whether the directory was just made or already existed.
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}

	public File creatSDFile(String fileName) throws IOException
	{
		File file = new File(SDPATH + fileName);
		// createNewFile leaves an existing file alone; FileOutputStream later truncates it.
		file.createNewFile();
		return file;
	}

	public int downFile(String urlStr)
	{
		// Empty path and name make downFile derive both from the URL.
		return downFile(urlStr, "", "");
	}

	public int downFile(String urlStr, String path, String fileName)
	{
		InputStream inputStream = null;
		try
		{

			// 如果没有给出路径或文件名，则从url中获取
			if (path == "" || fileName == "")
			{
				String filePart = urlStr.split("\\u003F")[0].split("#")[0];
				String[] parts = filePart.split("/");
				String domain = parts[2];
				fileName = parts[parts.length - 1];
				path = "9133" + filePart.replace("http://" + domain, "").replace(fileName, "");
				Log.i("downFile", path + "|" + fileName);
			}

			inputStream = getInputStreamFromUrl(urlStr);
			Log.i("downFile", "finish download ,save file..." + path + "|" + fileName);
			// A URL containing ".html", ".js" or ".css" anywhere, ".json" included, is saved as
			// text; everything else is copied byte for byte.
			if (urlStr.indexOf(".html") == -1 && urlStr.indexOf(".js") == -1 && urlStr.indexOf(".css") == -1)
			{
				write2SDFromInput(path, fileName, inputStream);
			}
			else
			{
				write2SDFromString(path, fileName, inputStream);
			}
			// Any exception, including the RuntimeException the writers rethrow, falls through to
			// -1.
			return 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// If the stream never opened, the NullPointerException from close is caught and
				// printed here.
				inputStream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return -1;
	}

	public InputStream getInputStreamFromUrl(String urlStr) throws Exception
	{
		return getInputStreamFromUrl(urlStr, "", null);
	}

	public InputStream getInputStreamFromUrl(String urlStr, String postData) throws Exception
	{
		return getInputStreamFromUrl(urlStr, postData, null);
	}

	public InputStream getInputStreamFromUrl(String urlStr, String postData, Map<String, String> headers)
			throws Exception
	{

		// Only the fragment is dropped; the query string is kept.
		urlStr = urlStr.split("#")[0];

		URL url = new URL(urlStr);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(5 * 1000);// 5秒超时
		con.setReadTimeout(5 * 1000);
		con.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		con.setRequestProperty("Accept-Encoding", "gzip");
		con.setRequestProperty("Charset", "UTF-8");
		con.setRequestProperty("Connection", "Keep-Alive");
		// This sets a process-wide system property, so later connections in the process see it
		// too.
		System.setProperty("http.keepAlive", "true");

		if (headers != null)
		{
			// Caller headers are set after the defaults, so one with the same name replaces the
			// default value.
			for (String key : headers.keySet())
			{
				con.setRequestProperty(key, headers.get(key));
			}
		}

		// Empty postData sends a GET; otherwise the data is sent as a POST body encoded with the
		// platform default charset.
		if (postData.equals(""))
		{
			con.setRequestMethod("GET");
		}
		else
		{

			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.getOutputStream().write(postData.getBytes());
			con.getOutputStream().flush();
			con.getOutputStream().close();

		}

		try
		{
			con.connect();
		}
		catch (SocketTimeoutException e)
		{
			// A connect timeout is rethrown as an unchecked exception with no cause attached.
			throw new RuntimeException();
		}

		// HttpURLConnection throws IOException here for 4xx and 5xx statuses.
		InputStream stream = con.getInputStream();
		// The body is unzipped when Content-Encoding contains gzip, the only encoding the request
		// accepts.
		if (con.getHeaderField("Content-Encoding") != null
				&& con.getHeaderField("Content-Encoding").toLowerCase().indexOf("gzip") > -1)
		{
			Log.d("getInputStreamFromUrl", "got gzip stream");
			// gzip stream
			stream = new GZIPInputStream(con.getInputStream());
		}

		return stream;

	}

	public Long getLastTime(String fileName)
	{
		File file = new File(SDPATH + fileName);
		if (!file.exists())
		{
			// A missing file gives 0.
			return Long.valueOf(0L);
		}
		return file.lastModified();
	}

	public String getSDPATH()
	{
		return SDPATH;
	}

	public String getStringFromUrl(String urlStr) throws Exception
	{
		return getStringFromUrl(urlStr, "");
	}

	public String getStringFromUrl(String urlStr, String post) throws Exception
	{
		InputStream inputStream = getInputStreamFromUrl(urlStr, post);

		BufferedReader reader;
		String line;
		StringBuilder builder;
		reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
		builder = new StringBuilder();
		try
		{
			// readLine strips line endings and each line gets "\n", so CRLF becomes LF and the
			// result always ends with a newline.
			while ((line = reader.readLine()) != null)
			{
				builder.append(line + "\n");
			}
		}
		finally
		{
			reader.close();
		}

		return builder.toString();

	}

	public boolean isFileExist(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	public String readSDFile(String fileName)
	{
		File file = new File(SDPATH + fileName);
		// 判断文件是否存在
		if (!file.exists())
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		try
		{
			FileInputStream fis = new FileInputStream(file);
			int ch = 0;
			// Each byte becomes one char, so multi-byte UTF-8 text is split into separate chars. A
			// missing file returns null, but a read error returns what was read so far.
			while ((ch = fis.read()) != -1)
			{
				sb.append((char) ch);
			}
			fis.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return sb.toString();
	}

	public void removeSDFile(String filePath)
	{
		try
		{
			File file = new File(SDPATH + filePath);
			if (file.exists())
			{
				// A missing file is skipped without error.
				file.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 带 Range: bytes=0-0,-1 头请求 url，不检查结果。
	 * 
	 * @param fileUrl
	 */
	public void testDown(final String fileUrl)
	{

		try
		{
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Range", "bytes=0-0,-1");
			getInputStreamFromUrl(fileUrl, "", headers).close();
		}
		catch (Exception e)
		{
			return;
		}
	}

	public void write2SDFromInput(String makeDirName, String makeFileName, InputStream input)
	{
		OutputStream output = null;
		try
		{
			creatSDDir(makeDirName);
			// The directory name is joined directly to the file name, so it needs a trailing
			// slash, as downFile's derived path has.
			File file = creatSDFile(makeDirName + makeFileName);
			Log.i("writeFile", file.getAbsolutePath());
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks; the input stream is left open for the caller to close.
			byte buffer[] = new byte[4 * 1024];
			int len;
			while ((len = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, len);
			}
			output.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Passed on, so downFile reports the failed write.
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				// If opening failed, output is null and the resulting exception is only printed.
				output.close();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

	public void write2SDFromString(String filePath, String str)
	{
		FileWriter dos = null;
		try
		{
			// Overwrites any existing file; a missing parent directory makes the constructor
			// throw, and that is only printed.
			dos = new FileWriter(SDPATH + filePath);
			dos.write(str);
			dos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}

	public void write2SDFromString(String makeDirName, String makeFileName, InputStream input)
	{

		FileWriter dos = null;
		try
		{
			creatSDDir(makeDirName);
			dos = new FileWriter(SDPATH + makeDirName + makeFileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			String line;

			// U+FEFF goes first, so the file starts with a byte order mark in FileWriter's default
			// charset.
			dos.write(0xFEFF);

			// Line endings are normalized to "\n", and a final newline is always written.
			while ((line = reader.readLine()) != null)
			{
				dos.write(line + "\n");
			}

			dos.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Passed on, so downFile reports the failed write.
			throw new RuntimeException(e);
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch (Exception e2)
			{
				e2.printStackTrace();
			}
		}
	}
}
