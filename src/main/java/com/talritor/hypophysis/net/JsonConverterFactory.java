/*
 * Plugs fastjson into Retrofit. The factory hands out a response converter that parses the body
 * text into the requested type, and a request converter that serializes objects to UTF-8 JSON.
 * Parser and serializer settings live on the factory and are copied into each converter when
 * Retrofit asks for one, so later changes reach only converters created afterwards. Both converter
 * methods accept every type, so no converter factory registered after this one is ever consulted.
 */
package com.talritor.hypophysis.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/*
 * 因为是统一对接口请求后处理，所以自定义了转换工厂为JSON方式
 */
public class JsonConverterFactory extends Converter.Factory {
    /**
     * Defaults to fastjson's shared global parser config; replacing the reference affects only
     * this factory.
     */
    private ParserConfig mParserConfig = ParserConfig.getGlobalInstance();
    private int featureValues = JSON.DEFAULT_PARSER_FEATURE;
    /**
     * Both feature arrays start as null; the converters below treat null as no extra features.
     */
    private    Feature[] features;

    /**
     * Null means fastjson's default serializer configuration, which the request converter then
     * chooses.
     */
    private SerializeConfig serializeConfig;
    private    SerializerFeature[] serializerFeatures;

    /**
     * Private, so instances come only from create(), which starts with fastjson's default parser
     * feature mask.
     */
    private JsonConverterFactory() {

    }

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new JsonResponseBodyConverter<>(type, mParserConfig, featureValues, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return new JsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }

    public ParserConfig getParserConfig(){
        return this.mParserConfig;
    }

    /**
     * Setters return this so they can be chained, as in
     * create().setParserFeatures(f).setSerializeConfig(c).
     */
    public JsonConverterFactory setParserConfig(ParserConfig mParserConfig) {
        this.mParserConfig = mParserConfig;
        return this;
    }

    public int getParserFeatureValues(){
        return this.featureValues;
    }

    public JsonConverterFactory setParserFeatureValues(int featureValues) {
        this.featureValues = featureValues;
        return this;
    }

    public Feature[] getParserFeatures(){
        return this.features;
    }

    public JsonConverterFactory setParserFeatures(Feature[] features) {
        this.features = features;
        return this;
    }


    public SerializeConfig getSerializeConfig(){
        return this.serializeConfig;
    }

    public JsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public SerializerFeature[] getSerializerFeatures(){
        return this.serializerFeatures;
    }

    public JsonConverterFactory setSerializerFeatures(SerializerFeature[] serializerFeatures) {
        this.serializerFeatures = serializerFeatures;
        return this;
    }

    class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Feature[] EMPTY_FEATURES = new Feature[0];

        private final Feature[] features;
        private final int featureValues;
        private final ParserConfig config;
        private final Type mType;

        JsonResponseBodyConverter(Type type, ParserConfig config, int featureValues, Feature... features){
            this.mType = type;
            this.config = config;
            this.featureValues = featureValues;
            this.features = features;
        }

        /**
         * Reads the whole body as one string, then parses it against the method's generic type,
         * such as ResponseData<List<WarningData>>. The finally closes the body even when parsing
         * throws, and a fastjson JSONException then reaches ApiSubscriber.onError as a data error.
         */
        @Override
        public T convert(ResponseBody value) throws IOException {
            try {
                String jsonStr =  value.string();
                return JSON.parseObject(jsonStr, mType, config, featureValues, features == null ? EMPTY_FEATURES : features);

            } finally {
                value.close();
            }
        }
    }

    /**
     * Used only for body or part values that are not already a RequestBody or multipart part,
     * since Retrofit's built-in converters handle those first.
     */
    class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

        private final SerializeConfig serializeConfig;
        private final SerializerFeature[] serializerFeatures;

        JsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures){
            this.serializeConfig = serializeConfig;
            this.serializerFeatures = serializerFeatures;
        }

        /**
         * Picks one of four fastjson calls depending on which of config and features are set, so a
         * null is never passed into fastjson.
         */
        @Override
        public RequestBody convert(T value) throws IOException {
            byte[] bytes;
            if(serializeConfig != null) {
                if(serializerFeatures != null) {
                    bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);

                } else {
                    bytes = JSON.toJSONBytes(value, serializeConfig);
                }

            } else {
                if(serializerFeatures != null) {
                    bytes = JSON.toJSONBytes(value, serializerFeatures);

                } else {
                    bytes = JSON.toJSONBytes(value);
                }
            }
            // fastjson emits UTF-8 bytes, matching the charset declared in the media type.
            return RequestBody.create(MEDIA_TYPE, bytes);
        }
    }

}
