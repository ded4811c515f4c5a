/*
 * Collects a name, email, subject and message, validates them in that order and sends them to the
 * server through ModelManager. The first failing check shows a toast and stops. A reply that
 * ParserUtility marks as successful shows a confirmation dialog and clears the form, and hiding
 * the fragment clears it too.
 */
package com.obtevex.movies.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obtevex.movies.R;
import com.obtevex.movies.modelmanager.ErrorNetworkHandler;
import com.obtevex.movies.modelmanager.ModelManager;
import com.obtevex.movies.modelmanager.ModelManagerListener;
import com.obtevex.movies.modelmanager.ParserUtility;
import com.obtevex.movies.util.DialogUtility;
import com.obtevex.movies.util.StringUtility;

@SuppressLint("NewApi")
public class FeedbackFragment extends Fragment implements View.OnClickListener 
{
	private TextView btnSendFeedback;
	private EditText txtName, txtEmail, txtSubject, txtContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);
		
		initUI(view);
		initControl();
		return view;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) 
	{
		super.onHiddenChanged(hidden);
		
		//clear feedback info
		if(hidden)
		{
			// Clearing on hide means the form is empty when it is shown again.
			clearForm();
		}
	}
	
	private void clearForm()
	{
		txtName.setText("");
		txtEmail.setText("");
		txtSubject.setText("");
		txtContent.setText("");
	}
	
	private void initUI(View view)
	{
		btnSendFeedback = (TextView) view.findViewById(R.id.btnSendFeedBack);
		txtName = (EditText) view.findViewById(R.id.txtName);
		txtEmail = (EditText) view.findViewById(R.id.txtEmail);
		txtSubject = (EditText) view.findViewById(R.id.txtSubject);
		txtContent = (EditText) view.findViewById(R.id.txtContent);
	}
	
	private void initControl()
	{
		btnSendFeedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		// Compares by identity, since this fragment listens only on the send button.
		if(v == btnSendFeedback)
		{
			sendFeedback();
		}
	}
	
	private void sendFeedback()
	{
		String name = txtName.getText().toString();
		String email = txtEmail.getText().toString();
		String subject = txtSubject.getText().toString();
		String content = txtContent.getText().toString();
				
		// Only the first failing check is reported. For example, an empty name together with a
		// malformed email shows only the name message.
		if(StringUtility.isEmpty(name))
			Toast.makeText(getActivity(), R.string.message_name_empty, Toast.LENGTH_LONG).show();
		else if(StringUtility.isEmpty(email))
			Toast.makeText(getActivity(), R.string.message_email_empty, Toast.LENGTH_LONG).show();
		else if(!StringUtility.isEmailValid(email))
			Toast.makeText(getActivity(), R.string.message_email_wrong_format, Toast.LENGTH_LONG).show();
		else if(StringUtility.isEmpty(subject))
			Toast.makeText(getActivity(), R.string.message_subject_empty, Toast.LENGTH_LONG).show();
		else if(StringUtility.isEmpty(content))
			Toast.makeText(getActivity(), R.string.message_content_empty, Toast.LENGTH_LONG).show();
		else
		{
			// Reached only after all five checks pass.
			ModelManager.sendFeedback(getActivity(), name, email, subject, content, true, new ModelManagerListener() 
			{
				
				@Override
				public void onSuccess(Object object) 
				{
					// The reply is judged by its toString text. A reply without success status
					// leaves the fields filled so the user can send again.
					if(ParserUtility.isSuccessStatus(object.toString()))
					{
						DialogUtility.alert(getActivity(),R.string.menuFeedback, R.string.message_send_feedback_successfully);
						clearForm();
					}
					else
					{
						DialogUtility.alert(getActivity(), R.string.message_error_send_feedback);
					}
					
				}
				
				@Override
				public void onError(VolleyError error) 
				{
					// Network errors go to the shared handler and also leave the form as typed.
					ErrorNetworkHandler.processError(getActivity(), error);
				}
			});
		}
	}
}
