/*
 * Supplies the shared converter application with this build's splash graphic, chooser title,
 * source and destination document icons, Dropbox key, and conversion and upload endpoints.
 */
package dratavo.com.converter.p2w;

import android.graphics.drawable.Drawable;

import com.alratia.converter_base.BaseApp;

public class App extends BaseApp {

	@Override
	public Drawable getSplashGraphicsDrawable() {
		return getDrawable(R.drawable.splash_graphics);
	}

	@Override
	public String getFileProvidersTitle(boolean saveToStorage) {
		// When saveToStorage is true, the download-specific title is used; otherwise the general
		// provider title is used.
		return getString(saveToStorage ? R.string.choose_provider_title_download : R.string.choose_provider_title);
	}

	@Override
	public Drawable getSourceDocumentIcon() {
		return getDrawable(R.drawable.ic_pdf_document);
	}

	@Override
	public Drawable getDestinationDocumentIcon() {
		return getDrawable(R.drawable.ic_word_document);
	}

	@Override
	public String getDropboxAppKey() {
		return getString(R.string.dropbox_key);
	}

	@Override
	public String getConvertionWsUrl() {
		// The endpoint is a fixed secure websocket address, not a string resource.
		return "wss://www.converter.example";
	}

	@Override
	public String getUploadBaseUrl() {
		return "https://converter.example";
	}

}
