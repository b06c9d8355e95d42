/*
 * Dagger factory for the FileManager binding: get reads the Context provider and calls
 * Image2PDFDataModule.fileManager. It keeps no cached instance, so each call builds a new
 * FileManager unless the factory is wrapped in DoubleCheck.
 */
package com.alratia.converter_base.image2pdf_converter.di;

import android.content.Context;

import com.alratia.filemanager.FileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class Image2PDFDataModule_FileManagerFactory implements Factory<FileManager> {
  private final Image2PDFDataModule module;

  private final Provider<Context> contextProvider;

  public Image2PDFDataModule_FileManagerFactory(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FileManager get() {
    return fileManager(module, contextProvider.get());
  }

  /**
   * The static create and fileManager methods let callers build the factory, or call the module
   * directly, without first holding a factory instance.
   */
  public static Image2PDFDataModule_FileManagerFactory create(Image2PDFDataModule module,
      Provider<Context> contextProvider) {
    return new Image2PDFDataModule_FileManagerFactory(module, contextProvider);
  }

  public static FileManager fileManager(Image2PDFDataModule instance, Context context) {
    return Preconditions.checkNotNull(instance.fileManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
