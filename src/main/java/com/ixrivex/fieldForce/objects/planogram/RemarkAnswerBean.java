/*
 * Holds one submitted remark answer for a planogram: the answer id, answer type, chosen values and
 * image references. The static factory builds it from a checklist AnswerBean. Null fields are
 * omitted from JSON output.
 */
package com.ixrivex.fieldForce.objects.planogram;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.ixrivex.fieldForce.objects.checkList.AnswerBean;
import com.ixrivex.fieldForce.objects.checkList.ValuesBean;
import com.ixrivex.fieldForce.objects.image.ImageRef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)

public class RemarkAnswerBean implements Serializable {

    private Integer id;
    private Integer answerTypeId;
    private List<ValuesBean> values = new ArrayList<>();
    /**
     * Unlike the other two lists, this one starts null, so Jackson omits it from output until a
     * list is set.
     */
    private List<String> imageRef;
    private List<ImageRef> imageRefMobileParams = new ArrayList<>();

    public static RemarkAnswerBean setNewRemarkAnswerBean(AnswerBean answer) {
        // Copies id, answer type, values and image references from the AnswerBean and leaves
        // imageRef null. The lists are assigned exactly as AnswerBean's getters return them,
        // without copying. A null answer throws NullPointerException at the first getter call.
        RemarkAnswerBean answerBean = new RemarkAnswerBean();
        answerBean.setId(answer.getId());
        answerBean.setAnswerTypeId(answer.getAnswerType());
        answerBean.setValues(answer.getValues());
        answerBean.setImageRefMobileParams(answer.getImagesRef());
        return answerBean;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAnswerTypeId() {
        return answerTypeId;
    }

    public void setAnswerTypeId(Integer answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public List<ValuesBean> getValues() {
        return values;
    }

    public void setValues(List<ValuesBean> values) {
        this.values = values;
    }

    public List<String> getImageRef() {
        return imageRef;
    }

    public void setImageRef(List<String> imageRef) {
        this.imageRef = imageRef;
    }

    public List<ImageRef> getImageRefMobileParams() {
        return imageRefMobileParams;
    }

    public void setImageRefMobileParams(List<ImageRef> imageRefMobileParams) {
        this.imageRefMobileParams = imageRefMobileParams;
    }
}
