/*
 * Builds one label per certificate from its first subject common name, in list order. It returns
 * the index chosen through Modal.choose, using the Context from setContext, and CertSource uses
 * that index on the same list.
 */
package com.tellafen.crypto.imp;

import android.content.Context;

import com.tellafen.crypto.Cert;
import com.tellafen.crypto.CertSelect;
import com.tellafen.crypto.DN;
import com.tellafen.crypto.exception.CancelException;

import java.util.List;

/**
 * 按证书主题通用名列出证书的选择对话框
 *
 */
public class CertSelectImp implements CertSelect
{
    private Context context;

    public void setContext(Context context) { this.context = context; }

    public int select(List<Cert> certs) throws CancelException
    {
        String[] names = new String[certs.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = certs.get(i).getSubjectItem(DN.COMMON_NAME, 0);
        }
        return Modal.choose(context, "选择证书", names);
    }
}
