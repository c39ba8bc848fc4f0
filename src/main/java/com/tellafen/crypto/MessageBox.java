/*
 * Abstract dialog model holding context, title, message, optional icon and button ids; subclasses
 * implement doModal to show it and return an int result. The nested Creator gets the concrete
 * subclass from ObjectFactory and fills it through setters, so only the setters are used on that
 * path. BUTTON_OK (-1) and BUTTON_CANCEL (-2) have the same values as Android's
 * DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
 */
package com.tellafen.crypto;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tellafen.crypto.exception.InitAssistorException;
import com.tellafen.crypto.exception.ObjectCreateException;

public  abstract class MessageBox 
{
    protected Context context;
	protected String title;
    protected String message;
    protected Drawable drawable;
    /**
     * Stored by reference, not copied, so later changes to the caller's array show here.
     */
    protected int[] buttons;
    
    public MessageBox()
    {}
    
    public MessageBox(Context context,String title,String message,int buttons[])
    {
    	this.context=context;
    	this.title=title;
    	this.message=message;
    	this.buttons=buttons;    	
    }

    public MessageBox(Context context,String title, String message,int buttons[],Drawable drawable)
    {
    	this.context=context;
    	this.title=title;
    	this.message=message;
    	this.buttons=buttons;
    	this.drawable=drawable;
    }
    
    public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
    public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public int[] getButtons() {
		return buttons;
	}

	public void setButtons(int buttons[]) {
		this.buttons = buttons;
	}
			        
   /**
    * Subclasses show the dialog and return the result; the name implies the call returns only
    * after the dialog is closed.
    */
   public abstract int doModal();
   
   public static final  int BUTTON_CANCEL=-2;

   public static final  int BUTTON_OK=-1;
   
   /**
    * Both overloads produce an object that is already filled; failures of the factory come out as
    * ObjectCreateException or InitAssistorException, and nothing is wrapped.
    */
   public static class Creator {
	   public static MessageBox create(Context context,String title, String message,int buttons[]) 
			   throws ObjectCreateException, InitAssistorException {
       	MessageBox mb = ObjectFactory.getInstance(context).createMessageBox();
       	mb.setTitle(title);
       	mb.setContext(context);
       	mb.setMessage(message);
       	mb.setButtons(buttons);
           return mb;
       }
	   
	   public static MessageBox create(Context context,String title, String message,int buttons[],Drawable drawable)
			   throws ObjectCreateException, InitAssistorException {
	       	MessageBox mb = ObjectFactory.getInstance(context).createMessageBox();
	       	mb.setTitle(title);
	       	mb.setContext(context);
	       	mb.setMessage(message);
	       	mb.setButtons(buttons);
	       	mb.setDrawable(drawable);
	           return mb;
	       }
	}  
}
