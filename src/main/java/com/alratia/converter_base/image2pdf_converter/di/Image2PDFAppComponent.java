/*
 * Dagger component that adds no members to AppComponent but fixes which modules supply its
 * bindings; DaggerImage2PDFAppComponent implements it.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import com.alratia.converter_base.di.AnalyticsModule;
import com.alratia.converter_base.di.ApiModule;
import com.alratia.converter_base.di.AppComponent;
import com.alratia.converter_base.di.ContextModule;
import com.alratia.converter_base.di.GlideModule;

import dagger.Component;

@Component(modules = {ContextModule.class, Image2PDFDataModule.class, ApiModule.class,
        GlideModule.class, AnalyticsModule.class})
public interface Image2PDFAppComponent extends AppComponent {
}
