package com.alratia.converter_base.image2pdf_converter.ws.entity;

import com.alratia.converter_base.ws.entity.WSMessageProperties;

import java.util.List;

/**
 * All the uploaded images, by their tokens, to convert into one document.
 */
public class Image2PDFWSMessageProperties extends WSMessageProperties {
    private List<String> tokens;

    public Image2PDFWSMessageProperties(List<String> tokens) {
        super(null);
        this.tokens = tokens;
    }
}
